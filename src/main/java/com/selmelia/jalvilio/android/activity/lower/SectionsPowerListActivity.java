/*
 * Lists school sections for an area chosen earlier, in one of two shapes picked by the
 * countryItemName extra. For the direct-school name there are four section rows, and a tap opens
 * DirectlySchoolPowerListActivity with a parent id taken from dirCityId or countryItemId according
 * to the cityGo and countryGo flags. Any other name adds a first row for the area's education
 * bureau, which opens PersonPowerListActivity, and the section rows below it open
 * SchoolPowerListActivity.
 */
package com.selmelia.jalvilio.android.activity.lower;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

public class SectionsPowerListActivity extends BaseActivity {
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	private ListAdapter listAdapter;

	private String country;
	/**
	 * Assigned only in the direct-school tap handler, and it keeps its last value across taps.
	 */
	private String parentId;

	private String data;
	/**
	 * Extra keys matching the literals ListAdapter reads from the launch intent.
	 */
	public static final String CITYGO = "cityGo";
	public static final String COUNTRYGO = "countryGo";
	public static final String DIRCITYID = "dirCityId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);

		initViews();
	}

	public void initViews() {
		title.setText("选择学段");
		title.setVisibility(View.VISIBLE);
		/**
		 * 设置返回按钮
		 */
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SectionsPowerListActivity.this.finish();
			}
		});
		listAdapter = new ListAdapter();
		subscriptionListView.setAdapter(listAdapter);
	}

	private static class ViewHolder {
		LinearLayout itemLayout;
		TextView nameText;
		View line;
	}

	private class ListAdapter extends BaseAdapter {
		String[] sectionList;
		/**
		 * These fields are filled from the launch intent when initViews builds the adapter. The
		 * intent must carry countryItemName, since getCount and getView call equals on it.
		 */
		Intent intent = getIntent();
		final String name = intent.getStringExtra("countryItemName");
		final String id = intent.getStringExtra("countryItemId");
		final String dirCityId = intent.getStringExtra("dirCityId");
		boolean cityGo = intent.getBooleanExtra("cityGo", false);
		boolean countryGo = intent.getBooleanExtra("countryGo", false);

		@Override
		public int getCount() {

			// sectionList is rebuilt on every getCount call and getView indexes into it, so
			// getView depends on the ListView having asked for the count first.
			if (name.equals("直属学校")) {
				sectionList = new String[] { "幼儿园", "小学", "初中", "高中" };
			}
			else {
				// The empty first slot holds the place of the bureau row, whose text getView sets.
				sectionList = new String[] { "", "幼儿园", "小学", "初中", "高中" };
			}
			return sectionList.length;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder == null) {
				convertView = LayoutInflater.from(SectionsPowerListActivity.this).inflate(R.layout.listview_item_class_circle, null);
				viewHolder = new ViewHolder();
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTitle);
				viewHolder.line = convertView.findViewById(R.id.custom_divider);
				convertView.setTag(viewHolder);
			}

			viewHolder.nameText.setText(sectionList[position]);
			// Row 0 gets its own click listener, which passes the area's id as countryId and sets
			// sectiongo to true.
			if (position == 0 && !name.equals("直属学校")) {
				viewHolder.nameText.setText(name + "教育局");
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent(SectionsPowerListActivity.this, PersonPowerListActivity.class);
						intent1.putExtra("countryId", id);
						intent1.putExtra("schoolName", name + "教育局");
						intent1.putExtra("sectiongo", true);
						startActivity(intent1);
					}
				});
			}
			else {
				if (name.equals("直属学校")) {
					// With no bureau row, position is the section index as it stands, so tapping
					// the second row sends "1".
					subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// If neither flag is set, parentId keeps its earlier value, which is
							// null before any assignment.
							if (cityGo) {
								parentId = dirCityId;
							}
							else if (countryGo) {
								parentId = ListAdapter.this.id;
							}
							Intent intent1 = new Intent(SectionsPowerListActivity.this, DirectlySchoolPowerListActivity.class);
							intent1.putExtra("sessionName", sectionList[position]);
							intent1.putExtra("sectionPowerIdDir", String.valueOf(position));
							intent1.putExtra("schooId", parentId);
							startActivity(intent1);
						}
					});
				}
				else {
					subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = getIntent();
							country = intent.getStringExtra("countryItemId");
							data = intent.getStringExtra("classDataOpition");
							Intent intent1 = new Intent(SectionsPowerListActivity.this, SchoolPowerListActivity.class);
							// the first row is the education bureau, so sections start at index 1
							intent1.putExtra("sessionName", sectionList[position]);
							// Tapping position 2 sends section 1, the same index
							// SectionsPower1ListActivity sends for that label.
							intent1.putExtra("sectionItemId", position - 1);
							intent1.putExtra("countryItemId1", country);
							intent1.putExtra("classDataOpition1", data);
							// sectionValue is not set here, so SchoolPowerListActivity uses
							// countryItemId1 as the parent id.
							startActivity(intent1);
						}
					});
				}

			}

			return convertView;
		}

	}
}
