/*
 * Holds one bookmark name with the text that replaces it, and carries the pair between components
 * as a Parcelable or through a DataOutputStream and DataInputStream. Both forms write the name
 * first and the replacement second, and each reader must take them in that same order.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@SuppressWarnings("unused")
public class BookmarkReplacement implements Parcelable {
  private String bookmarkName;
  private String replacement;

  public BookmarkReplacement(String bookmarkName, String replacement) {
    this.bookmarkName = bookmarkName;
    this.replacement = replacement;
  }

  public String getBookmarkName() {
    return bookmarkName;
  }

  public void setBookmarkName(String bookmarkName) {
    this.bookmarkName = bookmarkName;
  }

  public String getReplacement() {
    return replacement;
  }

  public void setReplacement(String replacement) {
    this.replacement = replacement;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.bookmarkName);
    dest.writeString(this.replacement);
  }

  /**
   * writeUTF throws NullPointerException for a null field and UTFDataFormatException for a string
   * over 65535 encoded bytes, so both fields must be set before writing.
   */
  public void write(DataOutputStream objectOutputStream)  throws IOException {
    objectOutputStream.writeUTF(bookmarkName);
    objectOutputStream.writeUTF(replacement);
  }

  public static BookmarkReplacement read(DataInputStream objectInputStream) throws IOException {
    // Starts from the no-argument constructor and fills the fields directly; the stream must hold
    // exactly the two strings that write produced.
    BookmarkReplacement br = new BookmarkReplacement();
    br.bookmarkName = objectInputStream.readUTF();
    br.replacement = objectInputStream.readUTF();
    return br;
  }

  public BookmarkReplacement() {
  }

  /**
   * Reads in writeToParcel order; readString can return null, which the stream form cannot carry.
   */
  protected BookmarkReplacement(Parcel in) {
    this.bookmarkName = in.readString();
    this.replacement = in.readString();
  }

  public static final Parcelable.Creator<BookmarkReplacement> CREATOR = new Parcelable.Creator<BookmarkReplacement>() {
    @Override
    public BookmarkReplacement createFromParcel(Parcel source) {
      return new BookmarkReplacement(source);
    }

    @Override
    public BookmarkReplacement[] newArray(int size) {
      return new BookmarkReplacement[size];
    }
  };

  @Override
  public String toString() {
    return "BookmarkReplacement{" +
               "bookmarkName='" + bookmarkName + '\'' +
               ", replacement='" + replacement + '\'' +
               '}';
  }
}
