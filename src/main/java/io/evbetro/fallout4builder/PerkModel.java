/*
 * Loads every perk from a raw JSON resource into an in-memory catalog and keeps an ordered list of
 * the perks the user has chosen. Selecting, removing, clearing and restoring write the list to
 * PerkDataManager, and loadSelection replaces it with the list PerkDataManager returns. The last
 * removed perk and its index are held so that one removal can be undone; a move clears the index
 * but keeps the perk, so a later restore appends it. Perks are found by name and rank, and each
 * gets a running id from a counter that starts at 0.
 */
package io.evbetro.fallout4builder;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class PerkModel extends Perks {

    /**
     * Index the held perk was removed from, or -1 when there is none or after a move.
     * restorePendingPerk appends at the end when this index is not inside the current list.
     */
    private int pendingIndex = -1;
    private IdSequence idSequence;
    private final List<Perk> allPerks;
    private Perk pendingPerk;
    private List<Perk> selectedPerks;

    public int getSelectedCount() {
        return selectedPerks.size();
    }

    /**
     * Checks the range itself, so a bad position fails with a message naming the index.
     */
    public Perks.Perk getSelectedPerk(int position) {
        if (position < 0 || position >= this.getSelectedCount())
            throw new IndexOutOfBoundsException("index = " + position);
        else

        return selectedPerks.get(position);
    }

    /**
     * Removing first shifts the later items down, so to is read against the shortened list; e.g.
     * moving 0 to 2 in [A,B,C] removes A to get [B,C] and then gives [B,C,A]. Equal positions
     * return at once and keep the pending index. Any other move clears it, because the stored
     * position may no longer point at the same slot. The new order is not saved here.
     */
    public void movePerk(int from, int to) {
        // Remove the item from the list
        if (from == to) {
            return;
        }
        final Perk item = selectedPerks.remove(from);
        // Add it back in before the destination
        selectedPerks.add(to, item);
        pendingIndex = -1;
    }

    /**
     * Linear scan of the selection that matches name and rank; the same name at a different rank
     * counts as not selected.
     */
    public boolean isSelected(String perk, int rank) {
        for (Perk allPerk : selectedPerks) {
            if (allPerk.name.equals(perk) && allPerk.rank == rank) return true;
        }
        return false;
    }

    /**
     * Returns the catalog object itself, or null when no name and rank pair matches; selectPerk
     * adds that result as it is.
     */
    public Perk findPerk(String perk, int rank) {
        for (Perk allPerk : allPerks) {
            if (allPerk.name.equals(perk) && allPerk.rank == rank) return allPerk;
        }
        return null;
    }

    public void saveSelection() {
        PerkDataManager.setPerks(selectedPerks);
    }

    /**
     * Saves at once, then holds the removed perk and its index so restorePendingPerk can put it
     * back. A second removal replaces the held perk, so only the latest removal can be undone.
     */
    public void removeSelectedPerk(int position) {

        final Perk removedItem = selectedPerks.remove(position);

        saveSelection();

        pendingPerk = removedItem;
        pendingIndex = position;
    }

    /**
     * Swaps in the list PerkDataManager returns. The pending perk and its index are left
     * unchanged.
     */
    public void loadSelection() {
        selectedPerks = PerkDataManager.getPerks();
    }

    /**
     * Adds whatever findPerk returns, with no check for null or for a perk already in the list,
     * then saves.
     */
    public void selectPerk(String perk, int rank) {
        selectedPerks.add(findPerk(perk, rank));
        saveSelection();
    }

    /**
     * Assigns a new empty list and saves it. The pending perk is kept.
     */
    public void clearSelection() {
        selectedPerks = new LinkedList<>();
        saveSelection();
    }

    @SuppressWarnings("UnusedReturnValue")
    public int restorePendingPerk() {

    int insertedPosition;

        // Restores only when a perk is held. E.g. removing index 2 from five perks leaves four,
        // and restoring puts the perk back at 2; an index of -1, or one at or past the current
        // size, appends it at the end. Returns the position used, or -1 when nothing was held.
        if (pendingPerk != null) {

            if (pendingIndex >= 0 && pendingIndex < selectedPerks.size())
                insertedPosition = pendingIndex;
            else
                insertedPosition = selectedPerks.size();

            selectedPerks.add(insertedPosition, pendingPerk);
            saveSelection();

            // Clearing both fields makes a second call return -1 with no change.
            pendingPerk = null;
            pendingIndex = -1;

            return insertedPosition;
        }
        else return -1;
    }

    /**
     * Counter that returns 0, 1, 2 and so on in call order; the constructor uses it so catalog ids
     * follow the JSON order.
     */
    private static class IdSequence {

        long value;

        public long next() {
            return value++;
        }
    }

    /**
     * Perk data that does not change after construction, plus a mutable selected flag that
     * RoadmapAdapter uses to choose the swipe action and the row's slide position. The label is
     * built once in the constructor.
     */
    public static final class Perk extends Perks.Perk implements Serializable {
        private boolean selected;
        private final String name;
        private final String source;
        private final String label;
        private final String attribute;
        private final int attributeRequirement;
        private final int levelRequirement;
        private final int rank;
        private final int category;
        private final long id;

        Perk(long perkId, int type, String perk,
                              int rank, String attr, int attrReq, int lvlReq, String pic, int swipeReaction) {

            id = perkId;
            category = type;
            name = perk;
            label = buildLabel(id, name, rank);
            source = pic;
            this.rank = rank;
            attribute = attr;
            attributeRequirement = attrReq;
            levelRequirement = lvlReq;
        }

        /**
         * Joins the name and rank with " - ", e.g. name X at rank 3 gives "X - 3".
         */
        private static String buildLabel(long id, String name, int rank) {
            final String rankAsString = " - " + rank;
            return name + rankAsString;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public void setSelected(boolean flag) {
            selected = flag;
        }

        @Override
        public int getCategory() {
            return category;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public int getAttributeRequirement() { return attributeRequirement; }

        public int getLevelRequirement() { return levelRequirement; }

        public String getAttribute() { return attribute; }

        public String getSource() { return source; }

        public int getRank() { return rank; }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }


    /**
     * Reads the JSON in the order of PerkDataManager.attributeNames. Each name maps to an array of
     * arrays, and each object in an inner array becomes one Perk with category 0 and the next id.
     * A JSONException stops the loading and is swallowed, so the catalog keeps only the perks
     * added before it.
     */
    public PerkModel() {
        idSequence = new IdSequence();
        selectedPerks = new LinkedList<>();
        allPerks = new LinkedList<>();
        JSONObject perkList;
        try {
            perkList = FalloutApp.loadRawJson(R.raw.perks);
            String[] attributes = PerkDataManager.attributeNames;
            JSONArray category;
            for (String attribute : attributes) {
                category = perkList.getJSONArray(attribute);
                for (int j = 0; j < category.length(); j++) {
                    JSONArray perk = category.getJSONArray(j);
                    for (int k = 0; k < perk.length(); k++) {
                        JSONObject currentPerk = perk.getJSONObject(k);
                        allPerks.add(new Perk(idSequence.next(), 0,
                                currentPerk.getString("name"),
                                currentPerk.getInt("rank"), currentPerk.getString("attribute"),
                                currentPerk.getInt("attributeRequirement"),
                                currentPerk.getInt("lvlRequirement"),
                                currentPerk.getString("src"),SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_V));
                    }
                }
            }
            Timber.i("BACKEND LENGTH: " + allPerks.size());
        } catch (JSONException ignored) {}
    }
}
