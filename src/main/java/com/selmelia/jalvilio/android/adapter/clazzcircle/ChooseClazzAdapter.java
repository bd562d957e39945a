/*
 * Binds a list of clazz entries to rows that show each name, with inline images sized to dp14 by
 * 14dp, and colours the entry whose id matches defaultId in the skin colour. Tapping a row whose
 * id differs from defaultId reports that id and name through ChooseClazzListener. Calling
 * notifyDataSetChanged(String) swaps the selected id and redraws, so every row is coloured again
 * against the new selection.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ChooseClazzAdapter extends MBaseAdapter
{
    private ChooseClazzListener chooseClazzListener;
    private List<Clazz> itemList = new ArrayList<Clazz>();
    private Context context;
    /**
     * Id of the currently selected clazz; getView compares it with each row's id, and the click
     * handler reads it again when a row is tapped.
     */
    private String defaultId;
    /**
     * Pixel size of the 14dp dimension, read once here and passed to TextViewHtmlUtil as both
     * image width and height.
     */
    private int dp14;
    
    public ChooseClazzAdapter(Context context, List<Clazz> itemList,
            String defaultId, ChooseClazzListener chooseClazzListener)
    {
        this.context = context;
        this.itemList = itemList;
        this.defaultId = defaultId;
        this.chooseClazzListener = chooseClazzListener;
        this.dp14 = (int)context.getResources().getDimension(R.dimen.dimen14dp);
    }
    
    @Override
    public int getCount()
    {
        // A null or empty list gives zero rows, so getView is never asked for a position.
        return Validators.isEmpty(itemList) ? 0 : itemList.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Inflate and cache the TextView only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.choose_clazz_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView)convertView.findViewById(R.id.nameTv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        final Clazz clazz = itemList.get(position);
        if (clazz == null)
        {
            return null;
        }
        final String clazzId = clazz.getId();
        final String name = clazz.getName();
        TextViewHtmlUtil.setTextByBqImg(context, holder.nameTv, name, dp14, dp14);
        // Highlight only when both ids are non-empty and equal: with defaultId "a", the row with
        // id "a" takes skin_text1 and every other row takes color_font_black.
        if (!Validators.isEmpty(clazzId) && !Validators.isEmpty(defaultId)
                && defaultId.equals(clazzId))
        {
            holder.nameTv.setTextColor(SkinResourcesUtils.getColor(R.color.skin_text1));
        }
        else
        {
            holder.nameTv.setTextColor(context.getResources().getColor(
                    R.color.color_font_black));
        }
        
        // A new listener is attached on every bind, so a recycled view never keeps the previous
        // row's id and name.
        holder.nameTv.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // Taps on the current selection or on a row without an id do nothing; defaultId is
                // the field's value at tap time, not at bind time.
                if (!Validators.isEmpty(clazzId) && !clazzId.equals(defaultId) && chooseClazzListener != null)
                {
                    chooseClazzListener.onChooseComplete(clazzId, name);
                }
            }
        });
        return convertView;
    }
    
    public void notifyDataSetChanged(String defaultId)
    {
        // The id must be stored before the redraw, because the redraw runs getView, which reads
        // this field.
        this.defaultId = defaultId;
        super.notifyDataSetChanged();
    }
    
    private static class ViewHolder
    {
        protected TextView nameTv;
    }
    
    public interface ChooseClazzListener
    {
        void onChooseComplete(String clazzId, String name);
    }
}
