/*
 * Row holder for plain files, adding an icon and an info label to the shared views; the controller
 * shows the file menu for it.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;

public class FileListViewHolder4File extends FileListViewHolder {
	public final ImageView imgFileIcon;
	public final TextView txtFileInfo;
	
	public FileListViewHolder4File(@NonNull View itemView) {
		super(itemView);
		imgFileIcon = itemView.findViewById(R.id.imgFileIcon);
		txtFileInfo = itemView.findViewById(R.id.txtFileInfo);
	}
}
