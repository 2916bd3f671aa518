package com.obbetix.jinan.viewutil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;

/**
 * 底部弹出的选择列表
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * 显示标题和选项，最后一行为取消（文字为cancel，null时用"取消"）；
	 * 选中第几项就回调几，取消回调items.length
	 */
	public static Dialog showAlert(final Context context, final String title,
			final String[] items, String cancel, final OnAlertSelectId alertDo) {
		final String cancelText = cancel != null ? cancel : context.getString(R.string.app_cancel);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		list.setAdapter(new BaseAdapter() {
			// 第0行标题，随后是选项，最后是取消
			public int getCount() {
				return items.length + 2;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				int layoutId = position == 0 ? R.layout.alert_dialog_menu_list_layout_title
						: position > items.length ? R.layout.alert_dialog_menu_list_layout_cancel
								: R.layout.alert_dialog_menu_list_layout;
				View row = inflater.inflate(layoutId, null);
				((TextView) row.findViewById(R.id.popup_text)).setText(position == 0 ? title
						: position > items.length ? cancelText : items[position - 1]);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					dlg.dismiss();
					alertDo.onClick(position - 1);
				}
			}
		});
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.setContentView(layout);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}
}
