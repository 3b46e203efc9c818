/*
 * Lets the user browse external storage and pick one file for the calling activity. showDirectory
 * fills a list of File objects and a matching list of display names at the same indexes, and
 * onListItemClick uses the tapped index to either open a folder or return a file. Browsing cannot
 * go above the storage root.
 */
package com.eldator.teacher.notification;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders and files of external storage. Tapping a folder opens it, tapping a file
 * returns its absolute path in the "file_path" extra with RESULT_OK.
 */
public class FilePicker extends ListActivity {

	private File root;
	/**
	 * Kept parallel to the adapter's names so that a list position picks the matching File; it is
	 * cleared and refilled on every directory change.
	 */
	private ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		showDirectory(root);
	}

	private void showDirectory(File dir) {
		setTitle(dir.getAbsolutePath());
		files.clear();
		ArrayList<String> names = new ArrayList<String>();
		// The ".." entry appears only below the root, so the root's parent can never be reached.
		if (!dir.equals(root)) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		// listFiles returns null for an unreadable folder, which then shows only its ".." entry.
		File[] list = dir.listFiles();
		if (list != null) {
			// Sorting the File objects orders entries by their full path, with folders and files
			// mixed together.
			Arrays.sort(list);
			for (File file : list) {
				files.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showDirectory(file);
		} else {
			Intent intent = new Intent();
			intent.putExtra("file_path", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
