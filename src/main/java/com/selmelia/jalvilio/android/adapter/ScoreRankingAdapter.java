/*
 * Shows a ranking list where each row has a rank badge, a name and a score, and inflates a new row
 * for every position.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.ScoreRank;

import java.util.List;

public class ScoreRankingAdapter extends BaseAdapter {
    private Activity      context;
    private List<ScoreRank> scoreList;

    public ScoreRankingAdapter(Activity context, List<ScoreRank> scoreList) {
        this.context = context;
        this.scoreList = scoreList;
    }

    @Override
    public int getCount() {

        // scoreList must be non-null, since its size is read directly.
        return scoreList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View oneSubject = LayoutInflater.from(context).inflate(R.layout.paiming_item, null);
        Button paiming_num = (Button)oneSubject.findViewById(R.id.paiming_num);
        TextView paiming_name = (TextView)oneSubject.findViewById(R.id.paiming_name);
        TextView paiming_score = (TextView)oneSubject.findViewById(R.id.paiming_score);
        ScoreRank scoreRank = scoreList.get(position);
        // Ranks 1 to 3 get medal backgrounds with no text; any other rank, including 0, gets the
        // placeholder background with the number as text, so rank 7 shows "7".
        switch (scoreRank.getRank()) {
            case 1:
                paiming_num.setBackgroundResource(R.drawable.icon_medal_gold);
                break;
            case 2:
                paiming_num.setBackgroundResource(R.drawable.icon_medal_silver);
                break;
            case 3:
                paiming_num.setBackgroundResource(R.drawable.icon_medal_copper);
                break;
            default:
            	paiming_num.setBackgroundResource(R.drawable.icon_medal_placeholder);
            	paiming_num.setText(""+scoreRank.getRank());
            	break;
        }

        paiming_name.setText(scoreRank.getName());
        // Concatenating with an empty string gives setText a String, not a number.
        paiming_score.setText(""+scoreRank.getScore());
        return oneSubject;
    }

}
