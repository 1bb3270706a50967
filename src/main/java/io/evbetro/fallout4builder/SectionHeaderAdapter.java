/*
 * A one-row RecyclerView adapter that shows a fixed title in the text1 view of
 * perk_section_header. PerkSelectFragment adds one before each attribute's perk section.
 */
package io.evbetro.fallout4builder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class SectionHeaderAdapter extends RecyclerView.Adapter {

    private String title;

    public SectionHeaderAdapter(String title) {
        this.title = title;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so the position passed to bind is always 0.
        return 1;
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.perk_section_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HeaderViewHolder instances.
        bindHeaderViewHolder((HeaderViewHolder) viewHolder, position);
    }

    public void bindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.title.setText(this.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Finds the title view by the platform id android.R.id.text1 inside the header layout.
            this.title = (TextView) itemView.findViewById(android.R.id.text1);
        }

    }

}
