/*
 * Holds the settings for opening a word-processing document in the external office app and moves
 * them between processes as a Parcelable. The settings are ink colour and width, the revision,
 * review-panel, pen-mode and delete-local-file flags, the initial view, the user name, and two
 * menu-bar lists. writeToParcel and the Parcel constructor are a matched pair. Both handle
 * uniqueIdentifier, inherited from WPSDocumentParameters, and then this class's own fields in one
 * fixed order. CREATOR calls that constructor when the platform rebuilds an instance. The
 * remaining members are plain getters and setters that do no checks.
 */
package com.evtania.app.office.support.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WPS Word 打开参数.
 */
public class WPSWordParameters extends WPSDocumentParameters implements Parcelable {
  /**
   * These defaults apply only to instances made with the no-argument constructor, because the
   * Parcel constructor overwrites every field from the stream.
   */
  private int inkColor = 0xff000000;
  private float inkWidth = 8.8f;
  private boolean revisionMode;
  private boolean showReviewPanel;
  private boolean usePenMode;

  private boolean deleteLocalFile;

  /**
   * Initial view name. It defaults to "Normal" and may be set to null, which writeString carries
   * across as null.
   */
  private String openInView = "Normal";
  private String username;

  private WPSMenuBarViewDisabledList menuBarViewDisabledList;
  private WPSMenuBarViewHiddenList menuBarViewHiddenList;

  public WPSWordParameters() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
   * reordering a field on one side only shifts every later read. For example, swapping the
   * username and uniqueIdentifier reads would silently exchange the two values.
   */
  protected WPSWordParameters(Parcel in) {
    this.uniqueIdentifier = in.readString();
    this.username = in.readString();
    this.inkColor = in.readInt();
    this.inkWidth = in.readFloat();
    this.openInView = in.readString();
    // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
    // back as true.
    this.revisionMode = in.readByte() != 0;
    this.showReviewPanel = in.readByte() != 0;
    this.usePenMode = in.readByte() != 0;
    this.deleteLocalFile = in.readByte() != 0;
    // Each list is read with its own class's loader so the nested Parcelable can be resolved. A
    // null written by writeParcelable reads back as null.
    menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
    menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public int getInkColor() {
    return inkColor;
  }

  public void setInkColor(int inkColor) {
    this.inkColor = inkColor;
  }

  public float getInkWidth() {
    return inkWidth;
  }

  public void setInkWidth(float inkWidth) {
    this.inkWidth = inkWidth;
  }

  public boolean isRevisionMode() {
    return revisionMode;
  }

  public void setRevisionMode(boolean revisionMode) {
    this.revisionMode = revisionMode;
  }

  public boolean isShowReviewPanel() {
    return showReviewPanel;
  }

  public void setShowReviewPanel(boolean showReviewPanel) {
    this.showReviewPanel = showReviewPanel;
  }

  public boolean isUsePenMode() {
    return usePenMode;
  }

  public void setUsePenMode(boolean usePenMode) {
    this.usePenMode = usePenMode;
  }

  public boolean isDeleteLocalFile() {
    return deleteLocalFile;
  }

  public void setDeleteLocalFile(boolean deleteLocalFile) {
    this.deleteLocalFile = deleteLocalFile;
  }

  public String getOpenInView() {
    return openInView;
  }

  public void setOpenInView(String openInView) {
    this.openInView = openInView;
  }

  public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
    return menuBarViewDisabledList;
  }

  public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
    this.menuBarViewDisabledList = menuBarViewDisabledList;
  }

  public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
    return menuBarViewHiddenList;
  }

  public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
    this.menuBarViewHiddenList = menuBarViewHiddenList;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.uniqueIdentifier);
    dest.writeString(this.username);
    dest.writeInt(this.inkColor);
    dest.writeFloat(this.inkWidth);
    dest.writeString(this.openInView);
    dest.writeByte(this.revisionMode ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showReviewPanel ? (byte) 1 : (byte) 0);
    dest.writeByte(this.usePenMode ? (byte) 1 : (byte) 0);
    dest.writeByte(this.deleteLocalFile ? (byte) 1 : (byte) 0);
    // The flags argument is passed unchanged to both nested lists.
    dest.writeParcelable(this.menuBarViewDisabledList, flags);
    dest.writeParcelable(this.menuBarViewHiddenList, flags);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  /**
   * Required by the Parcelable contract, because the platform looks this field up by its exact
   * name to rebuild single instances and arrays.
   */
  public static final Creator<WPSWordParameters> CREATOR = new Creator<WPSWordParameters>() {
    @Override
    public WPSWordParameters createFromParcel(Parcel source) {
      return new WPSWordParameters(source);
    }

    @Override
    public WPSWordParameters[] newArray(int size) {
      return new WPSWordParameters[size];
    }
  };
}
