/*
 * Base row holder that finds the name label and "more" button shared by file and folder rows, so
 * menu code can reach layoutMore on either.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

/**
 * @apiNote 文件列表的ViewHolder
 */
public class FileListViewHolder extends RecyclerView.ViewHolder {
	
	public final TextView txtName;
	
	public final ViewGroup layoutMore;
	
	public FileListViewHolder(@NonNull View itemView) {
		super(itemView);
		txtName = itemView.findViewById(R.id.txtName);
		
		layoutMore = itemView.findViewById(R.id.layoutMore);
	}
}
