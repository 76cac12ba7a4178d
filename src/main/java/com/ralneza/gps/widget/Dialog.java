/*
 * Builds single-choice and multi-choice AlertDialogs that report back through methods a subclass
 * overrides. getselect and getchecked supply the starting state, and the two select overloads
 * receive the choice. A static field holds the dialog currently open, and the click handlers open
 * a new one only while it is null, so one dialog is open at a time across all instances. Every
 * button handler clears that field again, and so does closing a dialog with the back key or a
 * touch outside it.
 */
package com.ralneza.gps.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 简单dialog
 * 
 */
public abstract class Dialog {
	/**
	 * Shared by every instance; while it is non-null, a dialog from this class is open and the
	 * click handlers here open nothing.
	 */
	private static AlertDialog dialog;
	private static final DialogInterface.OnCancelListener clearOnCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface canceled) {
			Dialog.dialog = null;
		}
	};
	public Context context;
	public String[] items;
	public String title;

	public int getselect() {
		return 0;
	}

	/**
	 * 单选
	 * 
	 * @param item
	 * @param select
	 */
	public void select(String item, int select) {
	}

	public static void onRadioDialog(View v, final String title,
			final String[] items, final Dialog d) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null)
					dialog = openRadio(v.getContext(), title, items,
							d.getselect(), d);
			}
		});
	}

	/**
	 * This variant opens nothing itself. It stores context and title on d and calls beforeopen,
	 * which leaves it to the subclass to set items and call open.
	 */
	public static void onRadioDialog(View v, final String title,
			final Dialog d) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null) {
					d.context = v.getContext();
					d.title = title;
					d.beforeopen();
				}
			}
		});
	}

	public void beforeopen() {

	}

	/**
	 * Reads the context, title and items fields, so they must be set before calling; the new
	 * dialog is stored in the shared field like on the click paths.
	 */
	public void open() {
		dialog = openRadio(context, title, items, getselect(), this);
	}

	/**
	 * 单选框dialog
	 * 
	 * @param ctx
	 *            上下文
	 * @param title
	 *            标题
	 * @param items
	 *            选项
	 * @param selected
	 *            已选择
	 * @param d
	 *            接口
	 * @return AlertDialog
	 */
	public static AlertDialog openRadio(Context ctx, String title,
			final String[] items, int selected, final Dialog d) {
		AlertDialog adialog = new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, selected,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing an entry closes the dialog at once and reports its text
								// and index. The shared field is cleared before the callback, so
								// select can itself open another dialog.
								Dialog.dialog = null;
								dialog.dismiss();
								d.select(items[which], which);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Dialog.dialog = null;
								dialog.dismiss();
							}
						}).setOnCancelListener(clearOnCancel).create();
		adialog.show();
		return adialog;
	}

	public boolean[] getchecked() {
		return null;
	}

	/**
	 * 多选
	 * 
	 * @param selected
	 */
	public void select(boolean[] selected) {
	}

	public static void onCheckDialog(final View v, final String title,
			final String[] items, final Dialog d) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null)
					dialog = openCheck(v.getContext(), title, items,
							d.getchecked(), d);
			}
		});
	}

	/**
	 * selected needs one entry per item. It is written in place as boxes toggle, and the same
	 * array goes to select(boolean[]) on confirm. Cancel passes nothing on, but toggles already
	 * made stay in the array.
	 */
	public static AlertDialog openCheck(Context ctx, String title,
			final String[] items, final boolean[] selected, final Dialog d) {
		AlertDialog adialog = new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMultiChoiceItems(items, selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								selected[which] = isChecked;
							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Dialog.dialog = null;
								dialog.dismiss();
								d.select(selected);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Dialog.dialog = null;
								dialog.dismiss();
							}
						}).setOnCancelListener(clearOnCancel).create();
		adialog.show();
		return adialog;
	}

}
