/*
 * Copies a row checkbox's state into whichever ListItem is currently tagged on that checkbox, so
 * the model follows the box even after the row is recycled for another item.
 */
package net.sytaza.selectlist;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SelectableItemAdapter adapter;
    private final ViewHolder holder;

    CheckChangeListener(SelectableItemAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ListItem item =(ListItem) holder.check.getTag();
        item.setSelected(buttonView.isChecked());
    }
}
