package io.evbetro.fallout4builder;

public abstract class Perks {
    /**
     * A perk exposes an id, a category and a selected flag that can be changed.
     */
    public abstract static class Perk {
        public abstract long getId();

        public abstract void setSelected(boolean val);

        public abstract int getCategory();

        public abstract boolean isSelected();


    }



}
