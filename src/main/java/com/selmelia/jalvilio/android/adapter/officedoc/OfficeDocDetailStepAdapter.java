/*
 * Builds the rows of a list of workflow steps. Each row shows the step's name, assignee and time,
 * coloured by the step's remind state, and may add a comment (text or picture), a signature
 * picture and one attachment entry. Views are cached in a Holder kept in the row's tag, so
 * recycled rows must have every field reset. Tapping an attachment opens a local copy if there is
 * one; otherwise it downloads the file through a progress dialog, then refreshes the list and
 * opens the saved file. The Context is cast to Activity for dp conversion and for the dialog, so
 * it must be an Activity.
 */
package com.selmelia.jalvilio.android.adapter.officedoc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.entity.officedoc.Step;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileSize;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressBarDialogUtils2;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.File;
import java.util.List;

public class OfficeDocDetailStepAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Pixel width used as the display width when scaling hand-written comment images, so that
	 * their aspect ratio is kept.
	 */
	private int contentWidth;
	/**
	 * When true, the first row's vertical line starts 24dp lower than in the other rows.
	 */
	private boolean isHideFirst = false;
	/**
	 * One row per entry; a null entry still takes a position but renders as a hidden row.
	 */
	private List<Step> stepList;

	public OfficeDocDetailStepAdapter(Context context, List<Step> stepList, int contentWidth, boolean isHideFirst) {
		this.context = context;
		this.stepList = stepList;
		this.contentWidth = contentWidth;
		this.isHideFirst = isHideFirst;
	}

	@Override
	public int getCount() {
		return stepList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the Step; callers must look the step up in stepList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		Holder viewHolder = null;

		// A new row inflates its layout and caches its views in the tag. A recycled row reuses
		// that holder, so every branch below sets visibility both ways, or state from an earlier
		// step would remain.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.history_step_item, null);
			viewHolder = new Holder();

			viewHolder.stepItem = (LinearLayout) view.findViewById(R.id.step_item);
			viewHolder.remindLayout = (RelativeLayout) view.findViewById(R.id.remindLayout);
			viewHolder.stepName = (TextView) view.findViewById(R.id.officedoc_step_name);
			viewHolder.assignedName = (TextView) view.findViewById(R.id.officedoc_step_username);
			viewHolder.operateTime = (TextView) view.findViewById(R.id.officedoc_step_time);

			viewHolder.commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
			viewHolder.line = view.findViewById(R.id.cur_step_line);
			viewHolder.textComment = (TextView) view.findViewById(R.id.textComment);

			viewHolder.handComment = (ImageView) view.findViewById(R.id.handComment);

			viewHolder.signPc = (ImageView) view.findViewById(R.id.signPc);
			viewHolder.verticalLine = view.findViewById(R.id.verticalLine);
			
			viewHolder.attachmentLayout=(RelativeLayout) view.findViewById(R.id.attachment_layout);
			viewHolder.attachmentIcon=(ImageView) view.findViewById(R.id.attachmentIcon);
			viewHolder.titleView=(TextView) view.findViewById(R.id.titleView);
			viewHolder.sizeView=(TextView) view.findViewById(R.id.sizeView);
			view.setTag(viewHolder);
		}
		else {
			view = convertView;
			viewHolder = (Holder) convertView.getTag();
		}

		Step step = stepList.get(position);
		if (step != null) {
			viewHolder.stepItem.setVisibility(View.VISIBLE);
			int remindState = step.getRemindState();
			int textColor = Color.parseColor("#333333");
			int textColor2 = Color.parseColor("#9b9b9b");
			int textColor3 = Color.parseColor("#ffffff");

			// States 2 and 3 get a coloured background and white text. Every other value,
			// including 0, falls to the grey background with a dark name and grey details.
			switch (remindState) {
				case 2:
				case 3:
					if (remindState == 2) {
						viewHolder.remindLayout.setBackgroundResource(R.drawable.background_f7be6c);
					}
					else {
						viewHolder.remindLayout.setBackgroundResource(R.drawable.background_ff847e);
					}
					viewHolder.stepName.setTextColor(textColor3);
					viewHolder.assignedName.setTextColor(textColor3);
					viewHolder.operateTime.setTextColor(textColor3);
					break;

				default:
					viewHolder.remindLayout.setBackgroundResource(R.drawable.background_f6f6f6);
					viewHolder.stepName.setTextColor(textColor);
					viewHolder.assignedName.setTextColor(textColor2);
					viewHolder.operateTime.setTextColor(textColor2);
					break;
			}

			viewHolder.stepName.setText(step.getTaskName());
			viewHolder.assignedName.setText(step.getAssigneeName());
			viewHolder.operateTime.setText(DateUtils.officeDocTimeRule(step.getOperateTime()));

			// The else branch resets the margin, because these params belong to a view that may
			// have shown position 0 before.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.verticalLine.getLayoutParams();
			if (position == 0 && isHideFirst) {
				params.setMargins(0, (int) DisplayUtils.getPxByDp((Activity) context, 24), 0, 0);
			}
			else {
				params.setMargins(0, 0, 0, 0);
			}

			// 评价信息
			int commentType = step.getCommentType();
			final String downloadPicPath = step.getDownloadPicPath();
			float imgWidth = step.getImgWidth();
			float imgHeight = step.getImgHeight();
			String signPicturePath = step.getSignPicturePath();
			String textComment = step.getTextComment();

			// The block is hidden only when all three sources are empty, and commentType is not
			// read here. For example, type 1 with empty text but a signature path still shows the
			// block, with an empty text view.
			if (Validators.isEmpty(downloadPicPath) && Validators.isEmpty(signPicturePath) && Validators.isEmpty(textComment)) {
				viewHolder.commentLayout.setVisibility(View.GONE);
			}
			else {
				viewHolder.commentLayout.setVisibility(View.VISIBLE);
				// 1 = text comment
				if (1 == commentType) {
					viewHolder.textComment.setVisibility(View.VISIBLE);
					viewHolder.handComment.setVisibility(View.GONE);
					viewHolder.textComment.setText(textComment);
				}
				else {
					viewHolder.textComment.setVisibility(View.GONE);
					viewHolder.handComment.setVisibility(View.VISIBLE);
					// The imgWidth check avoids dividing by zero. Height is scaled to
					// contentWidth: with contentWidth 1000 and an image of 500x250, the height is
					// 1000*250/500 = 500.
					if (!Validators.isEmpty(downloadPicPath) && imgWidth != 0) {
						viewHolder.handComment.setVisibility(View.VISIBLE);
						int height = (int) (contentWidth * imgHeight / imgWidth);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.handComment.getLayoutParams();
						layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
						layoutParams.height = height;

						Glide.with(context).load(downloadPicPath).placeholder(R.color.color_white).dontAnimate().error(R.color.color_white).into(viewHolder.handComment);

					}
					else {
						viewHolder.handComment.setVisibility(View.GONE);
					}
				}

				if (Validators.isEmpty(signPicturePath)) {
					viewHolder.signPc.setVisibility(View.GONE);
				}
				else {
					viewHolder.signPc.setVisibility(View.VISIBLE);
					// The path is stored as a tag so that the async callback can tell whether this
					// row still shows the same step. Clearing the drawable hides the previous
					// row's signature until loading finishes.
					viewHolder.signPc.setTag(signPicturePath);
					viewHolder.signPc.setImageDrawable(null);

					final Holder holder = viewHolder;
					final String signPath = signPicturePath;
					Glide.with(context).load(signPicturePath).placeholder(R.color.color_white).dontAnimate().error(R.color.color_white).into(new SimpleTarget<GlideDrawable>() {

						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							// A late result for a recycled row is dropped because the tag no
							// longer matches. The signature is fitted to a 25dp height with its
							// width scaled to match. For example, at a density of 2 that is 50px,
							// so a 300x100 image becomes 150x50.
							if (glideDrawable != null && signPath.equals(holder.signPc.getTag())) {
								LogUtils.debug("devtag", "glideDrawable:" + glideDrawable.getIntrinsicWidth() + ":" + glideDrawable.getIntrinsicHeight());
								int imgPxWidth = glideDrawable.getIntrinsicWidth();
								int imgPxHeight = glideDrawable.getIntrinsicHeight();
								float height = DisplayUtils.getPxByDp((Activity) context, 25);
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.signPc.getLayoutParams();
								layoutParams.width = (int) (imgPxWidth * height / imgPxHeight);
								layoutParams.height = (int) height;
								holder.signPc.setLayoutParams(layoutParams);
								holder.signPc.setImageDrawable(glideDrawable);
							}
						}
					});
				}

				// The divider is shown only when at least one of text, hand comment or signature
				// ended up visible.
				if (viewHolder.textComment.getVisibility() != View.VISIBLE && viewHolder.handComment.getVisibility() != View.VISIBLE
						&& viewHolder.signPc.getVisibility() != View.VISIBLE) {
					viewHolder.line.setVisibility(View.GONE);
				}
				else {
					viewHolder.line.setVisibility(View.VISIBLE);
				}
			}
			
			// The attachment row appears only when an attachment exists and its id is non-empty.
			if(step.getAttachment()==null||Validators.isEmpty(step.getAttachment().getId())){
				viewHolder.attachmentLayout.setVisibility(View.GONE);
			}else{
				viewHolder.attachmentLayout.setVisibility(View.VISIBLE);
				final Attachment attachment = step.getAttachment();

				// file name without its extension
				String fileName = attachment.getFileName();
				if (fileName != null) {
					int dotIndex = fileName.lastIndexOf(".");
					if (dotIndex != -1) {
						fileName = fileName.substring(0, dotIndex);
					}
				}
				else {
					fileName = "";
				}
				final String title = fileName;
				final String path = attachment.getDownloadPath();
				final String extName = attachment.getExtName();
				final String localAttachmentPath = attachment.getLocalPath(title, extName);
				// An empty path gives File(""), which does not exist, so a click goes to the
				// download branch.
				final File localAttachmentFile = Validators.isEmpty(localAttachmentPath) ? new File("") : new File(localAttachmentPath);

				// The icon resource is looked up by a name built from the extension; getIdentifier
				// returns 0 when no such drawable exists, so the generic icon is used instead.
				String fileType = FileUtils.getReExtName(attachment.getExtName());
				int drawableId = context.getResources().getIdentifier("img_fj_" + fileType, "drawable", context.getPackageName());
				if (drawableId == 0) {
					drawableId = R.drawable.img_fj_other;
				}

				viewHolder.attachmentIcon.setImageResource(drawableId);
				// The full name with its extension is shown here, while the stripped title is used
				// to build local file names.
				viewHolder.titleView.setText(attachment.getFileName());
				viewHolder.sizeView.setText(FileSize.format(attachment.getFileSize()));
				viewHolder.attachmentLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks run in order: the attachment's own existence flag, then the local
						// copy, then the download URL.
						if (!attachment.isFileExist()) {
							ToastUtils.displayTextLong(context, "文件不存在");
							return;
						}

						if (localAttachmentFile.exists()) {
							openFile(localAttachmentPath);
						}
						else {
							if (Validators.isEmpty(path)) {
								ToastUtils.displayTextLong(context, "文件不存在");
								return;
							}

							// The saved file is named the same way as the local path; after a
							// successful download the list is redrawn and that file is opened.
							final String savePath = FileUtils.getDownloadAttachmentDir(context) + attachment.getLocalFileName(title, extName);
							ProgressBarDialogUtils2.SuccessCallback callback = new ProgressBarDialogUtils2.SuccessCallback() {

								@Override
								public void successCallback(Results rs) {
									notifyDataSetChanged();
									openFile(savePath);
								}
							};

							downloadFile(path, savePath, callback);
						}
					}

				});
			}
		}
		else {
			viewHolder.stepItem.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Returns silently when the URL or path is empty, and shows a toast and stops when there is no
	 * SD card or no network. Otherwise the download runs in a progress dialog whose cancel button
	 * only dismisses the dialog.
	 */
	private void downloadFile(final String url, final String savePath, ProgressBarDialogUtils2.SuccessCallback callback) {
		if (Validators.isEmpty(url) || Validators.isEmpty(savePath)) {
			return;
		}

		if (!ContextUtils.hasSdCard()) {
			ToastUtils.displayTextShort(context, "SD卡不可用，无法下载更新，请安装SD卡后再试");
			return;
		}

		if (!ContextUtils.hasNetwork(context)) {
			ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
			return;
		}

		LogUtils.debug("devtag", "保存路径：" + savePath);

		ProgressBarDialogUtils2.show((Activity) context, url, savePath, new ProgressBarDialogUtils2.CancelOnclickListner() {

			@Override
			public void onClick(View v, DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, callback, false);
	}

	/**
	 * Builds the open intent through FileUtils; when no installed app can handle it, the
	 * ActivityNotFoundException is caught and a toast is shown instead.
	 */
	private void openFile(final String filePath) {

		LogUtils.debug("devtag", "本地文档地址：" + filePath);
		Intent intent = FileUtils.openFile(filePath);
		try {
			context.startActivity(intent);
		}
		catch (android.content.ActivityNotFoundException e) {
			ToastUtils.displayTextShort(context, "附件不能打开，请下载相关软件！");
		}
	}
	
	/**
	 * View cache stored as the row's tag, so findViewById runs only once per inflated row.
	 */
	private class Holder {
		TextView stepName;
		TextView assignedName;
		TextView operateTime;
		TextView textComment;
		ImageView handComment;
		ImageView signPc;
		View verticalLine;
		LinearLayout stepItem;
		LinearLayout commentLayout;
		RelativeLayout remindLayout;
		View line;
		
		ImageView attachmentIcon;
		RelativeLayout attachmentLayout;
		TextView titleView;
		TextView sizeView;
	}
}
