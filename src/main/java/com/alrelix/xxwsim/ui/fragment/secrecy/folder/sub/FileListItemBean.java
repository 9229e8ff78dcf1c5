/*
 * Declares an empty class with no fields or methods.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

public class FileListItemBean {

}
