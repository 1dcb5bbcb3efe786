package com.app.download;

import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter over DownloadTask items. Building it also replaces the list's scroll listener and
 * registers a ProgressReceiver, stored in activity.receiver, for two actions.
 */
final class ShowBoxAdapter extends BaseAdapter {
	public ShowBoxAdapter(PreviewActivity activity, List items, ListView listView) {
		super();
		this.imageCallback = new AdapterImageCallback(this);
		this.scrollListener = new ScrollListener(this);
		this.activity = activity;
		this.items = items;
		this.listView = listView;
		this.imageLoader = new ImageLoader(activity.context,
				activity.externalDocsPath);
		this.listView.setOnScrollListener(this.scrollListener);
		activity.receiver = new ProgressReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("izo.wxk.ovq");
		filter.addAction("ycf.usg.bwk");
		activity.context.registerReceiver(activity.receiver, filter);
	}

	final PreviewActivity activity;

	ItemViewHolder holder;
	ImageCallback imageCallback;

	ImageLoader imageLoader;

	List items = new ArrayList();
	ListView listView;
	AbsListView.OnScrollListener scrollListener;

	/**
	 * Returns the first task whose downloadUrl contains key as a substring, or null. The match's
	 * index is stored through setStartPosition.
	 */
	public final DownloadTask findItemByKey(String key) {
		int position = -1;
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = (DownloadTask) iterator.next();
			++position;
			if (task.downloadUrl.contains(key)) {
				task.setStartPosition(position);
				return task;
			}
		}
		return null;
	}

	public final void loadVisibleRange() {
		// The range reaches 10 rows beyond each end of the visible rows. first may go negative:
		// first visible 3 gives -7.
		int first = this.activity.adapter.listView.getFirstVisiblePosition() - 10;
		int last = this.activity.adapter.listView.getLastVisiblePosition();
		// last is clamped to count - 1 before the +10. For example, count 20 with last 25 gives
		// 19, then 29.
		if (last >= this.getCount()) {
			last = this.getCount() - 1;
		}
		this.imageLoader.setRange(first, last + 10);
		this.imageLoader.resume();
	}

	public final int getCount() {
		return this.items.size();
	}

	/**
	 * Both getItem and getItemId return fixed values, so callers must read from items by position.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DownloadTask task = (DownloadTask) this.items.get(position);
		// A fresh holder is made on every call but is replaced by the stored one when convertView
		// is reused. The field keeps the last bound row.
		this.holder = new ItemViewHolder(this);
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(
					ResourceIdHelper.getLayoutId(this.activity.context,
							"qgm_show_box_item"), null);
			this.holder.iconView = ((ImageView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context,
							"qgm_show_box_item_imageview")));
			this.holder.actionButton = ((Button) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_item_button")));
			this.holder.pointsView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_item_point")));
			this.holder.titleView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_title")));
			this.holder.infoLayout = ((LinearLayout) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context,
							"qgm_show_box_linearLayout0")));
			this.holder.sizeView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_size")));
			this.holder.versionView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_version")));
			this.holder.summaryView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_shortMemo")));
			this.holder.progressLayout = ((LinearLayout) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context,
							"qgm_show_box_linearLayout1")));
			this.holder.statusView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_title1")));
			this.holder.percentView = ((TextView) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_percentage")));
			this.holder.progressBar = ((ProgressBar) convertView
					.findViewById(ResourceIdHelper.getId(
							this.activity.context, "qgm_show_box_progressBar")));
			convertView.setTag(this.holder);
		} else {
			this.holder = ((ItemViewHolder) convertView.getTag());
		}

		// This Integer tag is what AdapterImageCallback looks up. A reused row answers only for
		// the position it shows now.
		this.holder.iconView.setTag(Integer.valueOf(position));
		// With no cached icon, the default shows at once and the async load may replace it later.
		if (task.icon == null) {
			this.holder.iconView.setImageBitmap(this.activity.defaultIcon);
			this.imageLoader.loadAsync(Integer.valueOf(position), task.iconUrl,
					this.imageCallback);
		} else {
			this.holder.iconView.setImageBitmap(task.icon);
		}

		this.holder.actionButton.setText(task.buttonText);
		// The text is set even when pointsVisibility hides the view.
		this.holder.pointsView.setText(task.points + this.activity.pointsLabel);
		this.holder.pointsView.setVisibility(task.pointsVisibility);
		this.holder.infoLayout.setVisibility(task.infoVisibility);
		this.holder.titleView.setText(task.name);
		this.holder.sizeView.setText(this.activity.codec
						.decodeHexString("E5A4A7E5B08pntiemF3A") + task.size);
		this.holder.versionView.setText(this.activity.codec
						.decodeHexString("E78988Epntiem69CAC3A") + task.version);
		this.holder.summaryView.setText(task.summary);
		this.holder.progressLayout.setVisibility(task.progressVisibility);
		this.holder.progressBar.setProgress(task.downloadProgress);
		// In point mode the status line shows the task name. Otherwise it shows fixed text plus
		// the points label.
		if (this.activity.isFromPoint) {
			this.holder.statusView.setText(task.name);
		} else {
			this.holder.statusView
					.setText(this.activity.codec
									.decodeHexString("E4B88BE8BDBDE5AE8CE68890E9A9ACE4B88AE5AE89pntiemE8A385E58DB3E58FAFE88EB7E5BE97")
							+ this.activity.pointsLabel);
		}

		this.holder.percentView.setText(task.percentText);
		// These tags copy task fields. The String tags here are never equal to the Integer
		// position tag on the icon view.
		this.holder.actionButton.setTag(task.downloadUrl);
		this.holder.infoLayout.setTag(task.iconUrl);
		this.holder.progressLayout.setTag(task.summary);
		this.holder.progressBar.setTag(task.packageName);
		this.holder.percentView.setTag(task.name);
		// A new listener on every bind makes a reused row act on the task at its current position.
		this.holder.actionButton.setOnClickListener(new DownloadClickListener(
				this, task, position));
		return convertView;
	}

	/**
	 * Same search as findItemByKey but on packageName. It is also a substring match, so key "a.b"
	 * matches "a.bc".
	 */
	public final DownloadTask findItemByPackage(String key) {
		int position = -1;
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = (DownloadTask) iterator.next();
			++position;
			if (task.packageName.contains(key)) {
				task.setStartPosition(position);
				return task;
			}
		}
		return null;
	}
}
