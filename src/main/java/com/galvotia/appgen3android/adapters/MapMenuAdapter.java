/*
 * Feeds an ExpandableListView where each group header is an icon from dHeaders tinted with
 * colorPrimary, and every group expands to the same list of MapMenuItem icons. Group and child
 * rows both use the item_map_menu layout. Tapping a child reports that item's menu id to the
 * ISpinnerSelected callback.
 */
package com.galvotia.appgen3android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.MapMenuItem;

import java.util.List;

public class MapMenuAdapter extends BaseExpandableListAdapter  {
    private Context context;
    private List<Drawable> dHeaders; // header icons
    private List<MapMenuItem> items; // child items, shared by every group
    private ISpinnerSelected callback;
    /**
     * Last non-null header icon seen by getGroupView; it is kept between calls and reused when a
     * header entry is null.
     */
    Drawable drawable;

    public MapMenuAdapter(Context context, List<Drawable> dataHeader, List<MapMenuItem> mapSectionModelArrayList, ISpinnerSelected callback) {
        this.context = context;
        this.dHeaders = dataHeader;
        this.items = mapSectionModelArrayList;
        this.callback = callback;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // groupPosition is ignored: child 1 of group 0 and child 1 of group 3 are the same item.
        return this.items.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids equal positions and repeat across groups, consistent with hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final MapMenuItem item = (MapMenuItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_map_menu, null);
        }

        ImageView txtListChild = (ImageView) convertView
                .findViewById(R.id.ivSection);

        txtListChild.setImageDrawable(item.getDrawable());

        // The listener is reattached on each call, so a recycled row reports the item it now shows
        // rather than the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemSelected(item.getIdMenu());
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports all items, so expanding all of 3 groups with 4 items shows 12 child
        // rows.
        return this.items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.dHeaders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.dHeaders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With headers [A, null], group 1 shows A, carried over in the drawable field; if the
        // first header bound is null, the image is cleared.
        if (this.dHeaders.get(groupPosition) != null)
            drawable = this.dHeaders.get(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_map_menu, null);
        }

        ImageView lblListHeader = (ImageView) convertView
                .findViewById(R.id.ivSection);

        lblListHeader.setImageDrawable(drawable);
        lblListHeader.setColorFilter(context.getResources().getColor(R.color.colorPrimary));



        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
