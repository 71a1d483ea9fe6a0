/*
 * Recovers candidate files of one RecoveryType from a directory tree while a progress popup is
 * shown. start walks the tree on one background thread and queues every regular file, then hands
 * the queue to a small worker pool. Each worker classifies a file by its suffix or by its leading
 * header bytes and reports matches to the OnListener. A match can be the file itself, blobs pulled
 * out of a SQLite database, or entries copied out of a zip archive into the app's private files
 * directory. A Timer ticks the progress estimate and posts it through a Handler, and completed
 * closes the popup and notifies the listener.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.allatix.android.library.silver.entities.FileHeader;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.dialog.ConfirmStopScanDialog;

import progress.ProgressDisplay;

/**
 * Listens to the popup, turning its stop request into a confirmation dialog, and to that dialog,
 * raising the stop flag. The Handler is created with the constructing thread's Looper, so the
 * object must be built on a thread that has one, and background threads route popup updates
 * through it.
 */
public class FileScanner implements ProgressDisplay.ProgressListener, ConfirmStopScanDialog.StopScanListener {
	/**
	 * Files queued by scanDirs and drained by scanFiles; it must be complete before workers start,
	 * because each worker quits as soon as poll returns null.
	 */
	private ConcurrentLinkedQueue<File> mPaths = null;
	private Context mContext = null;
	private RecoveryType mFileType = null;
	/**
	 * Total matched entities so far; workers add to it under lock and the handler passes it to the
	 * listener's count callback.
	 */
	private int count = 0;
	boolean mIsDeep;
	/**
	 * Guards count and mProgressValue, which several workers increment at once.
	 */
	public Lock lock = null;
	private OnListener mOnListener = null;
	boolean isStartup = false;
	boolean isCompleted = false;

	/**
	 * Set from onConfirmStop and read by the scan threads; the walk checks it once per directory
	 * and workers check it before each file.
	 */
	volatile boolean isStop = false;//停止


	private Timer mProgressTimer = null;
	private TimerTask mProgressTask = null;
	/**
	 * Displayed estimate that creeps toward 100 while the measured value lags behind it.
	 */
	private float mProgress = 0F;
	/**
	 * Measured percentage of queued files processed; -1 means not measured yet, so the creeping
	 * estimate is shown instead.
	 */
	private float mRealProgress = -1F;
	private ProgressDisplay mPopupScanProgress = null;
	private ConfirmStopScanDialog mDialogConfirmStopScan = null;
	/**
	 * Set from the queue size only after the walk ends; before that mProgressValue is still 0, so
	 * the timer never divides by it.
	 */
	private long mProgressMax = 0L;
	private long mProgressValue = 0L;


	/**
	 * Hash of the directory or file being handled, shown as the popup path; whichever scan thread
	 * wrote it last wins.
	 */
	private String mCurrentPath = null;

	/**
	 * Message 1 closes the confirmation dialog if it is open, then the progress popup; message 2
	 * shows the larger of the measured and creeping progress, the current path and the running
	 * count.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			float progress = mProgress;
			switch (msg.what) {
				case 1:
					if (mDialogConfirmStopScan.isShowing()) {
						mDialogConfirmStopScan.dismiss();
					}
					mPopupScanProgress.dismiss();
					break;
				case 2:
					// Example: creep at 12.3 with measured 40.0 shows 40.0; measured -1 shows
					// 12.3.
					if (mRealProgress > progress) {
						progress = mRealProgress;
					}
					mPopupScanProgress.setProgress(progress);
					if (mCurrentPath != null) {
						mPopupScanProgress.setPath(mCurrentPath);
					}
					mOnListener.count(count);
					break;
			}
		}
	};

	/**
	 * Creates the queue, lock, popup and dialog used by every scan; the counters are reset by
	 * start instead.
	 */
	public FileScanner(Context context, RecoveryType fileType, OnListener listener) {
		super();
		mPaths = new ConcurrentLinkedQueue<File>();
		lock = new ReentrantLock();
		mContext = context;
		mFileType = fileType;
		mOnListener = listener;
		mPopupScanProgress = new ProgressDisplay(mContext);
		mPopupScanProgress.setListener(this);
		mDialogConfirmStopScan = new ConfirmStopScanDialog(mContext, this);
	}

	/**
	 * Splits at the last occurrence of a decoded delimiter and skips exactly one character after
	 * it. For a 10-character name with the delimiter at index 6 it returns characters 0–5 and 7–9,
	 * both trimmed. With no delimiter, or nothing after it, it returns a one-element array holding
	 * the whole name, which callers detect by length.
	 */
	private String[] getFilenameAndSuffix(String content) {
		int index = content.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
		if (index > -1) {
			String suffix = content.substring(index + 1).trim();
			if (suffix.length() > 0) {
				return new String[]{content.substring(0, index).trim(), suffix};
			}
		}
		return new String[]{content};
	}

	/**
	 * Classifies one file and returns zero or more entities: the file itself, blobs extracted from
	 * it, or archive entries copied out of it. A listed suffix decides first; otherwise the
	 * leading bytes are matched against header signatures for the current type, and the matched
	 * type chooses how the file is reported.
	 */
	private List<FilesEntity> getFiles(File file) {
		List<FilesEntity> files = new ArrayList<FilesEntity>();

		if (file.length() <= 0) {
			return files;
		}
		List<String> suffixes = FileUtil.getFilterCategorySuffixes(mFileType, mIsDeep);
		String[] nameAndSuffix = getFilenameAndSuffix(file.getName());
		// A listed suffix is accepted without reading the content, except that pictures must still
		// decode as images.
		if (nameAndSuffix.length > 1 && suffixes.contains(nameAndSuffix[1])) {
			// Hidden files are reported only in deep mode.
			if (FileUtil.isHidden(file.getAbsolutePath())) {
				if (!mIsDeep) {
					return files;
				}
			}
			FilesEntity entity = FilesEntity.fromFile(mFileType, file);
			entity.setCategory(FileUtil.getFilterCategory(mFileType, file.getAbsolutePath(), nameAndSuffix[1]));
			entity.setFilename(nameAndSuffix[0]);
			entity.setSuffix(nameAndSuffix[1]);
			if (mFileType != RecoveryType.Picture || isImageFile(file.getAbsolutePath())) {
				files.add(entity);
			}
			return files;
		}
		// Signatures depend on the recovery type, and deep picture scans check extra ones. For any
		// other type the list stays empty, the buffer has length 0 and nothing can match, so the
		// method returns nothing.
		List<FileHeader> typeHeaders = new ArrayList<FileHeader>();
		if (mFileType == RecoveryType.Picture) {
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			if (mIsDeep) {
				typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
				typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
				typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
				typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
				typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			}
		} else if (mFileType == RecoveryType.Video) {
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
		} else if (mFileType == RecoveryType.Voice) {
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			byte[] header = StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes();
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), header));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), header, header.length + 1, 1));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
		} else if (mFileType == RecoveryType.Document) {
			// A document whose suffix equals this decoded value is reported as an archive without
			// reading its bytes.
			if (nameAndSuffix.length > 1 && StringDecoder.decode(new byte[]{}, new byte[]{}).equals(nameAndSuffix[1])) {
				FilesEntity entity = new FilesEntity(file.getAbsolutePath(), file.length(), file.lastModified());
				entity.setFilename(file.getName());
				entity.setSize(FileUtil.getSize(file.length()));
				entity.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
				entity.setCategory(FilterCategory.ZIP);
				files.add(entity);
				return files;
			}
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
			typeHeaders.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));

		}
		// The buffer is as long as the longest signature, so one read can test them all.
		int indexMax = 0;
		for (FileHeader fileHeader : typeHeaders) {
			if (indexMax < fileHeader.getBytesLength()) {
				indexMax = fileHeader.getBytesLength();
			}
		}
		byte[] bytes = new byte[indexMax];
		FileInputStream fis = null;
		FileHeader matchedHeader = null;
		try {
			fis = new FileInputStream(file);

			int len = fis.read(bytes, 0, indexMax);
			// A short read, such as a file smaller than the longest signature, skips matching, so
			// the file is not reported.
			if (len >= indexMax) {
				for (FileHeader fileHeader : typeHeaders) {
					// A header matches only when its begin bytes are found at exactly its check
					// index; the first match in list order wins.
					if (ByteUtil.searchBytes(bytes, fileHeader.getBeginBytes(), 0, len) == fileHeader.getCheckIndex()) {
						matchedHeader = fileHeader;
						break;
					}
				}
			}
		} catch (IOException e) {
			// Read errors leave matchedHeader null, so the file is skipped.
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (matchedHeader == null) {
			return files;
		}

		String fileName = file.getName().toLowerCase();
		// Two header types are dropped when the lower-cased name already ends with particular
		// decoded endings.
		if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(matchedHeader.getFileType()) && fileName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			return files;
		} else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(matchedHeader.getFileType()) && (fileName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || fileName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) ) {
			return files;
		}

		FilesEntity entity = new FilesEntity(file.getAbsolutePath(), file.length(), file.lastModified());
		entity.setFilename(file.getName());
		entity.setSize(FileUtil.getSize(file.length()));
		entity.setSuffix(matchedHeader.getFileType());
		entity.setCategory(FileUtil.getFilterCategory(mFileType, file.getAbsolutePath(), matchedHeader.getFileType()));

		// The matched type picks the report: one type expands into database blobs, image types
		// must decode, one type needs a duration, and several types get a fixed category in place
		// of the one looked up above.
		String fileType = matchedHeader.getFileType();
		if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			// Returns the extracted blobs instead of the database file itself.
			return sqliteFiles(file.getPath(), file.lastModified(), entity.getCategory());
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
				|| fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
				|| fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			files.add(entity);
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			entity.setCategory(FilterCategory.Word);
			files.add(entity);
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
				|| fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
				|| fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			if (isImageFile(file.getAbsolutePath())) {
				files.add(entity);
			}
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			// Files without a duration are left out.
			String duration = FileUtil.getDuration(entity.getPath());
			if (duration != null) {
				entity.setDuration(duration);
				files.add(entity);
			}
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			entity.setCategory(FilterCategory.PPT);
			files.add(entity);
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			// A picture scan opens this type as an archive, unless the name has no suffix or has
			// the decoded one, in which case nothing is reported; other scans report it as a ZIP
			// entity.
			if (mFileType == RecoveryType.Picture) {
				if (nameAndSuffix.length > 1 && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(nameAndSuffix[1])) {
					return zipFiles(file.getPath(), file.lastModified(), entity.getCategory());
				}
				return files;
			}
			entity.setCategory(FilterCategory.ZIP);
			files.add(entity);
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			entity.setCategory(FilterCategory.ZIP);
			files.add(entity);
		} else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			entity.setCategory(FilterCategory.Excel);
			files.add(entity);
		}

		return files;
	}

	/**
	 * Decodes only the bounds, so no pixel memory is allocated; BitmapFactory leaves outWidth at
	 * -1 when the file cannot be decoded.
	 */
	public static boolean isImageFile(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.outWidth != -1;
	}

	/**
	 * Depth-first walk that queues every non-directory file; recursion depth follows the directory
	 * depth. listFiles returns null for unreadable paths, which are skipped. After a stop, the
	 * remaining plain files of the current directory are still queued, but no further subdirectory
	 * is entered.
	 */
	private void scanDirs(File dir) {

		// Directories are shown with a trailing separator, while scanFiles shows file hashes
		// without one.
		mCurrentPath = DigestUtil.md5(dir.getAbsolutePath()) + File.separator;

		if (isStop) {
			return;
		}

		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.isDirectory()) {

				mPaths.offer(file);
				continue;
			}
			scanDirs(file);
		}

	}

	/**
	 * Worker loop run by several threads on the shared queue; poll does not wait, so a worker ends
	 * once the queue is empty.
	 */
	private void scanFiles() {

		for (; ; ) {
			File file = mPaths.poll();
			if (file == null) {
				break;
			}

			// A file polled just before a stop is dropped without being counted.
			if (isStop) {
				break;
			}

			mCurrentPath = DigestUtil.md5(file.getAbsolutePath());

			List<FilesEntity> files = getFiles(file);

			int size = files.size();
			// mProgressValue rises for every file, matched or not, so it counts files done against
			// mProgressMax.
			lock.lock();
			try {
				if (size > 0) {
					count += size;
				}
				mProgressValue++;
			} finally {
				lock.unlock();
			}

			// The listener is called from this worker thread, outside the lock, and several
			// workers may call it at once.
			if (size > 0) {
				mOnListener.addFiles(files);
			}
		}
	}

	/**
	 * Lists the tables, keeps the columns whose declared type equals a decoded value, reads those
	 * columns from every row and saves each blob containing the signature to a cache file.
	 * Entities found before a SQLite error are still returned.
	 */
	private List<FilesEntity> sqliteFiles(String filePath, long lastModified, FilterCategory filterCategory) {

		String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
		List<FilesEntity> files = new ArrayList<FilesEntity>();
		SQLiteDatabase db = null;
		try {
			// The database is opened read-only with an error handler that does nothing, so the
			// default corruption handling, which deletes the file, does not run on a file being
			// recovered.
			db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY, dbObj -> { });
			List<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery(StringDecoder.decode(new byte[]{}, new byte[]{}), null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						tables.add(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}))));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			Map<String, List<String>> tableAndColumns = new HashMap<String, List<String>>();

			// Tables with no matching column get no map entry and are not queried again.
			for (String table : tables) {
				cursor = db.rawQuery(StringDecoder.decode(new byte[]{}, new byte[]{}) + table + StringDecoder.decode(new byte[]{}, new byte[]{}), null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String column = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
							if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})))) ) {
								if (!tableAndColumns.containsKey(table)) {
									tableAndColumns.put(table, new ArrayList<String>());
								}
								tableAndColumns.get(table).add(column);
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}

			Map<String, byte[]> beginBlobs = new LinkedHashMap<String, byte[]>();
			beginBlobs.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{});

			// Blobs shorter than the longest signature are skipped before searching.
			int indexMax = 0;
			for (byte[] blob : beginBlobs.values()) {
				if (indexMax < blob.length) {
					indexMax = blob.length;
				}
			}

			for (String table : tableAndColumns.keySet()) {
				List<String> columns = tableAndColumns.get(table);
				cursor = db.rawQuery(StringDecoder.decode(new byte[]{}, new byte[]{}) + TextUtils.join(StringDecoder.decode(new byte[]{}, new byte[]{}), columns) + StringDecoder.decode(new byte[]{}, new byte[]{}) + table
						+ StringDecoder.decode(new byte[]{}, new byte[]{}), null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							for (int j = 0, jc = columns.size(); j < jc; j++) {
								byte[] blob = cursor.getBlob(cursor.getColumnIndex(columns.get(j)));
								if (blob == null || blob.length < indexMax) {
									continue;
								}
								for (Map.Entry<String, byte[]> beginBlob : beginBlobs.entrySet()) {
									// Unlike the header check, the signature may appear anywhere
									// in the blob.
									if (ByteUtil.searchBytes(blob, beginBlob.getValue(), 0, blob.length) > -1) {

										try {
											// The name joins digests of the database path and of
											// the blob with the table and column, so the same blob
											// found again maps to the same file.
											String cacheFileName = FileUtil.digest(filePath) + separator + table + separator + columns.get(j) + separator + FileUtil.digest2(blob);
											File cacheFile = new File(mContext.getFilesDir(), cacheFileName);
											FilesEntity entity = new FilesEntity(cacheFile.getAbsolutePath(), (long) blob.length, lastModified);
											entity.setBasePath(filePath);

											entity.setCategory(filterCategory);
											entity.setSize(FileUtil.getSize(blob.length));
											long time;
											// An existing cache file is reused with its own
											// modification time; a new one is written and stamped
											// with the current time.
											if (!cacheFile.exists()) {

												FileOutputStream fostream = mContext.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
												fostream.write(blob);
												fostream.close();
												time = System.currentTimeMillis();

											} else {

												time = cacheFile.lastModified();
											}

											entity.setTime(time);
											files.add(entity);
										} catch (IOException e) {
											e.printStackTrace();
										}
										// Produces one entity per blob, even if several signatures
										// would match.
										break;
									}
								}


							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return files;
	}


	/**
	 * Every 100 ms after a 50 ms delay, updates the estimate and posts message 2. While measured
	 * progress trails, mProgress creeps by a thousandth of the remaining distance: 0 to 0.1, then
	 * to about 0.1999, approaching 100 without reaching it. Once measured progress passes it, the
	 * creep stops and the handler shows the measured value; for example, 50 of 200 files done
	 * gives 25.
	 */
	private void startCountdown() {

		mProgressTimer = new Timer();
		mProgressTask = new TimerTask() {

			@Override
			public void run() {

				if (mProgressValue > 0) {
					mRealProgress = (mProgressValue * 1F / mProgressMax) * 100F;
				}

				System.out.println(mRealProgress + StringDecoder.decode(new byte[]{}, new byte[]{}) + mProgress);
				if (mRealProgress < mProgress) {
					mProgress += ((100F - mProgress) / 100F) * 0.1F;
				}
				mHandler.sendEmptyMessage(2);

			}
		};
		mProgressTimer.schedule(mProgressTask, 50, 100);

	}

	/**
	 * Both onConfirmStop and completed call this, and the null checks skip whatever was already
	 * cleared.
	 */
	private void stopCountdown() {
		if (mProgressTask != null) {
			mProgressTask.cancel();
			mProgressTask = null;
		}
		if (mProgressTimer != null) {
			mProgressTimer.cancel();
			mProgressTimer = null;
		}
	}

	/**
	 * Copies zip entries that start with the signature into private cache files and returns one
	 * entity per copied entry. The first chunk of an entry decides: a match opens the cache file
	 * and streams the whole entry into it, otherwise the entry is abandoned and getNextEntry skips
	 * its remaining bytes.
	 */
	private List<FilesEntity> zipFiles(String filePath, long lastModified, FilterCategory filterCategory) {
		List<FilesEntity> files = new ArrayList<FilesEntity>();
		Map<String, byte[]> beginBlobs = new LinkedHashMap<String, byte[]>();
		beginBlobs.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{});

		// The read chunk is at least 1024 bytes, and longer if the signature is.
		int indexMax = 1024;
		for (byte[] blob : beginBlobs.values()) {
			if (indexMax < blob.length) {
				indexMax = blob.length;
			}
		}

		byte[] bytes = new byte[indexMax];
		ZipInputStream in = null;
		try {
			// Where the charset constructor exists, entry names are decoded as ISO-8859-1, which
			// accepts any byte sequence; older releases use the default UTF-8 decoding.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				in = new ZipInputStream(new FileInputStream(filePath));
			} else {
				in = new ZipInputStream(new FileInputStream(filePath), StandardCharsets.ISO_8859_1);
			}

			ZipEntry zipEntry = null;

			while ((zipEntry = in.getNextEntry()) != null) {
				BufferedInputStream bins = new BufferedInputStream(in);
				String cacheFileName = FileUtil.digest(filePath) + StringDecoder.decode(new byte[]{}, new byte[]{}) + FileUtil.digest(zipEntry.toString());
				FileOutputStream fostream = null;
				// Null means undecided; it is set from the first chunk of each entry.
				Boolean isWritable = null;
				int len = -1;
				while ((len = bins.read(bytes, 0, indexMax)) > -1) {
					if (isWritable == null) {
						for (Map.Entry<String, byte[]> beginBlob : beginBlobs.entrySet()) {
							// The signature must sit at offset 0 of the first chunk.
							if (ByteUtil.searchBytes(bytes, beginBlob.getValue(), 0, indexMax) == 0) {
								isWritable = true;
								break;
							}
						}
						if (isWritable != null) {
							fostream = mContext.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
						} else {
							isWritable = false;
						}
					}

					if (!isWritable) {
						break;
					}
					fostream.write(bytes, 0, len);
				}

				if (fostream != null) {
					fostream.close();
					File cacheFile = new File(mContext.getFilesDir(), cacheFileName);
					// getSize returns -1 when the archive does not record the entry size.
					FilesEntity entity = new FilesEntity(cacheFile.getAbsolutePath(), zipEntry.getSize(), lastModified);
					entity.setDuration(filePath);
					entity.setCategory(filterCategory);
					files.add(entity);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return files;
	}


	/**
	 * Runs on the scan thread after the pool finishes, times out or is skipped by a stop, so the
	 * listener's completed callback arrives off the Looper thread while the popup is closed
	 * through the handler.
	 */
	public void completed() {
		stopCountdown();
		mHandler.sendEmptyMessage(1);
		isCompleted = true;
		if (mOnListener != null) {
			mOnListener.completed();
		}
	}

	public boolean isStartup() {
		return isStartup;
	}

	public interface OnListener {
		void completed();

		void addFiles(List<FilesEntity> files);

		void count(int count);
	}


	/**
	 * The walk sees the flag before its next directory and workers before their next file;
	 * completed still runs afterwards and closes the popup.
	 */
	@Override
	public void onConfirmStop() {
		isStop = true;
		stopCountdown();
	}

	/**
	 * Called when the popup asks to stop; the scan carries on until the dialog confirms.
	 */
	@Override
	public void onStopScan() {
		mDialogConfirmStopScan.show();
	}

	/**
	 * Shows the popup, starts the timer, resets counters, stop flag and queue, then runs the walk
	 * and the worker pool on background threads and returns at once.
	 */
	public void start(View parent, File path, boolean isDeep) {
		mPopupScanProgress.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mIsDeep = isDeep;
		startCountdown();
		isStartup = true;
		count = 0;
		mProgress = 0F;
		mRealProgress = -1F;
		mProgressValue = 0L;
		isStop = false;
		mPaths.clear();
		ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
		scanExecutor.execute(() -> {
			// The walk finishes before any worker starts, since workers quit on an empty queue.
			scanDirs(path);

			// A stop during the walk skips the workers and goes straight to completed.
			if (!isStop) {
				mProgressMax = mPaths.size();
				// Five tasks share a pool sized to the processor count, so at most five workers
				// poll at once; with fewer processors, later tasks start after earlier ones end
				// and find whatever is left.
				ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
				int taskCount = 5;
				for (int i = 0; i < taskCount; i++) {
					executor.execute(() -> {
						scanFiles();
					});
				}

				executor.shutdown();

				try {
					// Only the scan thread blocks here; completed is reached after a timeout, an
					// interruption or a normal end alike.
					if (!executor.awaitTermination(30, TimeUnit.MINUTES)) {
						// 超时后强制关闭
						executor.shutdownNow();
					}
				} catch (InterruptedException e) {
					executor.shutdownNow();
					Thread.currentThread().interrupt();
				}
			}
			completed();
		});
		// Lets the single walk thread end after its task.
		scanExecutor.shutdown();
	}
}
