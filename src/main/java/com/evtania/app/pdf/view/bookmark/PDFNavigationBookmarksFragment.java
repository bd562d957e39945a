/*
 * Shows one document's bookmarks as a grid of page thumbnails and keeps them in a JSON file on
 * disk. newInstance puts the key into the arguments and onCreate reads it back. onCreateView loads
 * the list through retrieveBookmarks and inflates one of two layouts. updateView then wires the
 * grid layout: a tap navigates to a page, and a long press offers deletion, which rewrites the
 * file through updateBookmarkFile and reloads the list. The bookmarks and view fields and the
 * inherited adapter are shared by these steps, so updateView needs view to be inflated first.
 */
package com.evtania.app.pdf.view.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evtania.app.pdf.R;
import com.evtania.app.pdf.view.thumbnails.ItemClickSupport;
import com.evtania.app.pdf.view.thumbnails.PDFNavigationThumbnailsFragment;
import com.evtania.app.pdf.view.thumbnails.ThumbnailsRecyclerViewAdapter;
import com.evtania.app.utils.SystemHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;

/**
 * PDF浏览页面的书签面板
 */
public class PDFNavigationBookmarksFragment extends PDFNavigationThumbnailsFragment {


    /**
     * 文件特征码
     */
    private String fileKey;

    /**
     * 书签信息
     */
    private List<BookmarkEntry> bookmarks;

    /**
     * 书签面板容器
     */
    private View view;


    /**
     * Only param2 is kept, stored under "FileKey" for onCreate to read; param1 is ignored.
     */
    public static PDFNavigationBookmarksFragment newInstance(String param1, String param2) {
        PDFNavigationBookmarksFragment fragment = new PDFNavigationBookmarksFragment();
        Bundle args = new Bundle();
        args.putString("FileKey", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance, and fileKey then
        // stays null.
        if (getArguments() != null) {
            fileKey = getArguments().getString("FileKey");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // retrieveBookmarks always returns a list, empty when nothing usable was read. updateView
        // runs only for the second layout because it casts the root view to RecyclerView.
        bookmarks = retrieveBookmarks(fileKey);
        if (bookmarks == null || bookmarks.isEmpty()) {
            view = inflater.inflate(R.layout.pdv_navigation_bookmarks, container, false);
        } else {
            view = inflater.inflate(R.layout.pdv_thumbnail_bookmark_view, container, false);
            updateView();

        }
        return view;
    }


    /**
     * Builds the path <bookmarks folder>/<fileKey>/record.json and creates both folders if they
     * are absent. The record file itself is not created here, so readers must check exists()
     * before using it.
     */
    public static File getBookmarkStoreFile(String fileKey) {
        String folderName = SystemHelper.getFolder("bookmarks");
        File bookmarkFolder = new File(folderName);
        if (!bookmarkFolder.exists()) bookmarkFolder.mkdirs();

        File bookmarkFile = new File(bookmarkFolder, fileKey);
        if (!bookmarkFile.exists()) bookmarkFile.mkdirs();

        File recordFile = new File(bookmarkFile, "record.json");
        return recordFile;
    }


    public static List<BookmarkEntry> retrieveBookmarks(String fileKey) {
        File bookmarkFile = getBookmarkStoreFile(fileKey);
        // A missing or zero-length file skips parsing and falls through to the empty list at the
        // end.
        if (bookmarkFile != null && bookmarkFile.exists() && bookmarkFile.length() >= 1) {
            FileReader fileReader = null;
            try {
                long len = bookmarkFile.length();
                fileReader = new FileReader(bookmarkFile);
                // The buffer is sized by byte length, and one read call may return fewer
                // characters, for instance when multibyte text decodes into fewer chars. The
                // shortfall is only logged, and parsing uses the first rLen characters.
                char[] buffer = new char[(int) len];
                int rLen = fileReader.read(buffer);
                if (rLen != len) {
                    Log.e("示例文档组件", "Incomplete read of bookmark file. Read chars " + rLen + " of " + len);
                }
                String content = new String(buffer, 0, rLen);
                Gson gson = new Gson();
                Bookmarks result = gson.fromJson(content, Bookmarks.class);
                if (result != null) {
                    List<BookmarkEntry> pages = result.getPages();
                    // A null or empty pages list also falls through to the empty list, so callers
                    // never receive null.
                    if (pages != null && !pages.isEmpty()) {
                        return result.getPages();
                    }
                }

            } catch (IOException e) {
                Log.e("示例文档组件", "read bookmark file failed", e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return new ArrayList<>();
    }


    @Override
    public void updateView() {
        View view = this.view;
        Context context = view.getContext();
        RecyclerView mRecyclerView = (RecyclerView) view;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The column count is the device width divided by 300 using integer division, so a width
        // of 1080 gives 3 columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, deviceWidth() / 300));

        // Page numbers are handed over in list order, so each grid position matches the bookmark
        // entry at that index.
        viewAdapter = new ThumbnailsRecyclerViewAdapter(pageDrawer, toIntArray(this.bookmarks));
        mRecyclerView.setAdapter(viewAdapter);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The page number comes from the item view's tag. A missing or non-integer tag
                // yields -1, and the tap is then ignored.
                int pageNo = getPageFromTag(v.getTag());
                if (navigationEventListener != null && pageNo != -1) {
                    navigationEventListener.navigateToPage(pageNo);
                }
            }
        }).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                int pageNo = getPageFromTag(v.getTag());
                if (pageNo != -1) {
                    // Deletion happens only if the Snackbar action is pressed. Returning true
                    // consumes the long press.
                    Snackbar.make(PDFNavigationBookmarksFragment.this.view, "删除选择的书签？", Snackbar.LENGTH_SHORT)
                            .setAction("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes the first entry whose page matches and returns at
                                    // once, so the loop never keeps iterating a list it has just
                                    // modified.
                                    for (BookmarkEntry bookmark : bookmarks) {
                                        System.out.println("检索和比对 = " + bookmark.getPage() + " ---- " + pageNo);
                                        if (bookmark.getPage() == pageNo) {
                                            bookmarks.remove(bookmark);
                                            updateBookmarkFile();
                                            return;
                                        }
                                    }
                                }
                            }).show();

                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Serializes the whole current list inside a Bookmarks wrapper and overwrites record.json. On
     * any exception it shows an error message and returns, leaving the adapter unchanged.
     */
    private void updateBookmarkFile() {

        File bookmarkFile = getBookmarkStoreFile(fileKey);
        try {

            Bookmarks bookmarksStore = new Bookmarks();
            bookmarksStore.setPages(bookmarks);
            Gson gson = new Gson();
            String content = gson.toJson(bookmarksStore, Bookmarks.class);
            FileWriter writer = new FileWriter(bookmarkFile);
            writer.write(content);
            writer.flush();
            writer.close();
        }catch (Exception e ){
            Snackbar.make(view, "写入书签信息错误！", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(view, "书签保存成功！", Snackbar.LENGTH_SHORT).show();

        // Re-reading from disk keeps the in-memory list equal to what was saved. An empty result
        // broadcasts an event for other components; otherwise the adapter receives the new page
        // numbers.
        bookmarks = retrieveBookmarks(fileKey);
        if (bookmarks.isEmpty()) {
            getContext().sendBroadcast(new Intent("PDFKit2.Event.NoBookmarksRetrieved"));
        } else {
            viewAdapter.setPages(toIntArray(bookmarks));
            viewAdapter.notifyDataSetChanged();
        }
    }


    @Contract(pure = true)
    private int getPageFromTag(Object tag) {
        try {
            if (tag != null) {
                // This is an unboxing cast, and a tag of another type throws. The exception is
                // swallowed, so the caller gets -1.
                int pageNo = (int) tag;
                return pageNo;
            }
        } catch (Exception e) { // Eat it!
        }
        return -1;
    }


    /**
     * Maps entries to their page numbers in order, and null or empty input gives an empty list.
     */
    private List<Integer> toIntArray(List<BookmarkEntry> bookmarks) {
        List<Integer> pages = new ArrayList<>();
        if (bookmarks != null && !bookmarks.isEmpty()) {
            for (BookmarkEntry e : bookmarks) {
                pages.add(e.getPage());
            }
        }

        return pages;
    }


    @Override
    public Fragment getFragment() {
        return this;
    }
}
