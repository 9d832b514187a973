/*
 * Base adapter that inflates a row layout chosen by the subclass, caches the row's child views in
 * an ItemViewHolder set as the view tag, and hands the filling of each row to bindItem. The symbol
 * bitmap is loaded once in the constructor, after ItemAdapter has resolved the theme colors.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytaza.libhelperactivities.IdRes;

public abstract class ItemCursorAdapter extends ItemAdapter{

    protected Bitmap symbol;

    public ItemCursorAdapter(Context context, Cursor c, boolean autoRequery, int symbolId) {
        super(context, c, autoRequery);
        // Runs during construction, before any subclass field initializers, so implementations
        // must not rely on their own fields.
        symbol = loadSymbolBitmap(symbolId);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Rows reaching bindView were built by newView, which always sets this holder tag. A view
        // from any other source would fail the cast.
        ItemViewHolder holder = (ItemViewHolder)view.getTag();
        bindItem( view, holder, cursor );

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(getItemLayout(), parent, false);

        ItemViewHolder holder = new ItemViewHolder();
        holder.image = (ImageView)v.findViewById(IdRes.musicselect_item_image);
        holder.title = (TextView)v.findViewById(IdRes.musicselect_item_title);
        holder.subtitle = (TextView)v.findViewById(IdRes.musicselect_item_subtitle);
        holder.background = (ViewGroup)v.findViewById(IdRes.musicselect_item_bg);

        v.setTag(holder);
        // newView also binds, so a freshly inflated row is filled before it is returned.
        bindItem( v, holder, cursor );

        return v;
    }

    @Override
    public void selectAll() {

    }

    protected abstract Bitmap loadSymbolBitmap(int symbolId);

    protected abstract void bindItem( View v, ItemViewHolder holder, Cursor cursor );

    protected abstract int getItemLayout();


}
