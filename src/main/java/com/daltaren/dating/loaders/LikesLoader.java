/*
 * Loads the likes of one type on a worker thread from the database helper, keeps the list and
 * cursor between loader calls, and reloads when the observer on the cursor sees a change on that
 * type's likes URI. onStartLoading creates the observer and decides whether to force a load;
 * deliverResult caches each result and passes it on only while the loader is started.
 */
package com.daltaren.dating.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.Like.LikeType;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import java.util.ArrayList;

public class LikesLoader extends AsyncTaskLoader<ArrayList<Like>> {

	private ArrayList<Like> data;
	private LikeType type;
	private volatile Cursor cursor;
	private ContentObserver observer;

	public LikesLoader(Context context, LikeType type) {
		super(context);
		this.type = type;
	}

	/**
	 * Gives each like type its own loader ID, offset by 3: the type with ordinal 0 gets ID 3,
	 * ordinal 1 gets 4.
	 */
	public static int getLoaderId(LikeType type) {
		return type.ordinal() + 3;
	}

	/**
	 * Leaves the field set but clears data, so the next start forces a reload.
	 */
	private void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		data = null;
	}


	@Override
	public void deliverResult(ArrayList<Like> data) {
		if (isReset()) {
			closeCursor();
			return;
		}
		this.data = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	public static Uri buildLikesUri(LikeType type) {
		// One URI per type, built from its enum name, so a change to one type reloads only its
		// loader.
		return Uri.parse("content://dating.lovn.provider/likes/" + type.name());
	}

	@Override
	public ArrayList<Like> loadInBackground() {
		try {
			DatingDatabaseHelper repository = DatingDatabaseHelper.getInstance(getContext());
			if (cursor != null)
				cursor.close();
			cursor = repository.getLikes(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				ArrayList<Like> likes = Like.fromCursorList(cursor);
				cursor.setNotificationUri(getContext().getContentResolver(), buildLikesUri(type));
				// Registers the observer created in onStartLoading, so later changes on the type's
				// URI mark this loader's content as changed.
				cursor.registerContentObserver(observer);
				return likes;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onCanceled(ArrayList<Like> data) {
		super.onCanceled(data);
		this.data = null;
		closeCursor();
	}


	@Override
	protected void onReset() {
		onStopLoading();
		if (data != null) {
			closeCursor();
		}
		if (observer != null)
			observer = null;
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(data);
		}
		if (observer == null) {
			// The Handler binds onChange to the thread calling onStartLoading; self notifications
			// also count as changes.
			observer = new ContentObserver(new Handler()) {
				@Override
				public boolean deliverSelfNotifications() {
					return true;
				}

				@Override
				public void onChange(boolean selfChange) {
					onContentChanged();
				}
			};
		}
		// takeContentChanged clears the flag, so one change forces at most one reload.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		cancelLoad();

	}
}
