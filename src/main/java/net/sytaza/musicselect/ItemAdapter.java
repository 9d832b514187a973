/*
 * Cursor-backed adapter that also tracks a set of selected row ids and the theme colors for
 * selected and unselected rows. The selection is a HashMap keyed by row id with optional payload
 * values, so adding the same id twice leaves one entry. Subclasses supply selectAll. isAllSelected
 * compares the selection size with the cursor's row count.
 */
package net.sytaza.musicselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytaza.identity.AppPrefs;
import net.sytaza.libhelperactivities.AttrRes;
import net.sytaza.libhelperactivities.ColorRes;

public abstract class ItemAdapter extends CursorAdapter{


    protected ContentResolver contentResolver;

    /**
     * Ids map to an optional value and addKey stores null, so membership and counts depend only on
     * the key set.
     */
    protected HashMap<Long, Object> selectedKeys = new HashMap<Long, Object>();
    /**
     * Both colors stay at -1 unless the autoRequery constructor resolves them from the theme.
     */
    protected int selectedColor = -1;
    protected int unselectedColor = -1;
    protected int symbolColor;

    public ItemAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public ItemAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;

        contentResolver = context.getContentResolver();

        selectedColor = AppPrefs.resolveThemeAttribute(AttrRes.musikselect_listitem_selected, context.getResources().getColor(ColorRes.Sytaza_highlight),context);
        unselectedColor = AppPrefs.resolveThemeAttribute(AttrRes.musikselect_listitem_unselected, context.getResources().getColor(ColorRes.Sytaza_darker), context);

        symbolColor = AppPrefs.resolveThemeAttribute(AttrRes.musikselect_symbol_color, Color.WHITE, context);
    }

    public int getSelectedColor(){
        return selectedColor;
    }

    public int getUnselectedColor(){
        return unselectedColor;
    }

    public void addKey(long id){
        Log.v("MultiSelectCursorAdapter", "key added " + id);
        selectedKeys.put(id,null);
    }

    public void addKeyWithValue(long id, Object val){
        Log.v("MultiSelectCursorAdapter", "key added " + id);
        selectedKeys.put(id,val);
    }

    public void removeKey(long id){
        Log.v("MultiSelectCursorAdapter", "key removed " + id);
        selectedKeys.remove(id);
    }

    public boolean isKeySelected( long id ) {
        return selectedKeys.containsKey( id );
    }

    /**
     * Order follows HashMap iteration, not cursor order: selected ids 7 and 3 may come back as {3,
     * 7} or {7, 3}.
     */
    public Long[] getSelectedKeys(){
        Long[] keyList = new Long[selectedKeys.size()];
        Log.v("MultiSelectCursorAdapter", "getAllSelectedKeys() Selected Items " + selectedKeys.size());
        int i=0;
        Iterator it = selectedKeys.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            keyList[i] = (Long) pairs.getKey();
            i++;
        }
        return keyList;
    }

    /**
     * Returns the field itself, so any change a caller makes alters the selection directly.
     */
    public HashMap<Long, Object> getSelectedMap(){
        return selectedKeys;
    }

    /**
     * Replaces the whole selection, and a null array leaves it empty. Every value is reset to
     * null. Unlike clearSelection, this triggers no list refresh.
     */
    public void setSelectedKeys(Long[] items) {
        selectedKeys.clear();
        if(items!=null){
            for(Long id:items)
                selectedKeys.put(id,null);
        }
    }

    /**
     * notifyDataSetChanged makes the list rebind so that rows can repaint without the cleared
     * selection.
     */
    public void clearSelection(){
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedKeys.size();
    }

    public abstract void selectAll();

    /**
     * Compares counts only. Five selected ids against a five-row cursor gives true even if some of
     * those ids are not rows of this cursor, and zero selected against an empty cursor is also
     * true.
     */
    public boolean isAllSelected() {
        return selectedKeys.size() == mCursor.getCount();
    }
}
