/*
 * Row holder for folders; it adds no views, and its type selects the folder menu.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.view.View;

import androidx.annotation.NonNull;

public class FileListViewHolder4Folder extends FileListViewHolder {
	public FileListViewHolder4Folder(@NonNull View itemView) {
		super(itemView);
	}
}
