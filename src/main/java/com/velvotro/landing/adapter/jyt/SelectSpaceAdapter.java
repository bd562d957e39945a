/*
 * Lists company spaces as folder rows, with a check mark on the space whose id equals spaceId. A
 * row tap first reports the space to the listener, then stores its id and rebinds every row so the
 * mark moves to it. Rows can hold null entries, which are drawn blank and cannot be tapped.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.interfaces.NoDoubleClickListener;

import java.util.List;

/**
 * 选择文件夹
 *
 */
public class SelectSpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CompanySpace> spaceList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Id of the marked space. A null value marks no row, because equals on a row's id never
     * matches null.
     */
    private String spaceId;

    /**
     * The listener is required: row taps call it without a null check.
     */
    public SelectSpaceAdapter(Context context, List<CompanySpace> spaceList, String spaceId, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.spaceList = spaceList;
        this.spaceId = spaceId;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_space_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder spaceHolder = (ViewHolder) holder;
        // The divider is hidden only on the last row, e.g. the third of three, and shown on every
        // other row.
        if(position == spaceList.size()-1){
            spaceHolder.line.setVisibility(View.GONE);
        }else {
            spaceHolder.line.setVisibility(View.VISIBLE);
        }

        CompanySpace companySpace = spaceList.get(position);
        // A null entry is skipped after the divider is set. Its holder's name, mark and click
        // handler are cleared so nothing from the previous bind remains.
        if(companySpace == null){
            spaceHolder.spaceName.setText("");
            spaceHolder.select.setVisibility(View.INVISIBLE);
            spaceHolder.itemArea.setOnClickListener(null);
            return;
        }
        companySpace.getIsInit();
        spaceHolder.img.setImageResource(R.drawable.img_wenjianjia);

        spaceHolder.spaceName.setText(companySpace.getSpaceName());

        // The space's own id is the receiver of equals, so each non-null entry is expected to
        // carry a non-null id.
        if(companySpace.getSpaceId().equals(spaceId)){
            spaceHolder.select.setVisibility(View.VISIBLE);
        }else {
            spaceHolder.select.setVisibility(View.INVISIBLE);
        }
        // The listener runs before spaceId changes, so during the callback the adapter still marks
        // the previously chosen space.
        spaceHolder.itemArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mOnItemClickListener.onItemClick(companySpace);
                setSpaceId(companySpace.getSpaceId());
            }
        });
    }

    /**
     * A full rebind is used because both the old and the new row must change their mark.
     */
    private void setSpaceId(String spaceId){
        this.spaceId = spaceId;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemArea;
        ImageView img;
        TextView spaceName;
        ImageView select;
        View line;

        public ViewHolder(View view) {
            super(view);
            itemArea = (RelativeLayout) view.findViewById(R.id.item_area);
            img = (ImageView) view.findViewById(R.id.img);
            spaceName = (TextView) view.findViewById(R.id.space_name);
            select = (ImageView) view.findViewById(R.id.select);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(CompanySpace companySpace);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return spaceList == null ? 0 : spaceList.size();
    }
}
