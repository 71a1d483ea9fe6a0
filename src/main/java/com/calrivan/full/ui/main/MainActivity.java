/*
 * Hosts a four-tab bottom bar that swaps fragments in one container, and on creation checks
 * storage access and starts file scans. Tab clicks go through onClick to selectTab, which creates
 * each fragment once and keeps it in a field for reuse. checkRestorePermissions picks, by API
 * level, between asking the user for a document tree via openDocumentTree and starting a scan. The
 * picker answers in onActivityResult under request code 20, which persists the grant and runs the
 * check again. Other results are read as barcode scans, whose values can be sent to the server
 * through redeemCode.
 */
package com.calrivan.full.ui.main;

import app.resources.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.ApiClient;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.huawei.hms.ml.scan.HmsScan;
import com.calrivan.full.App;
import com.calrivan.full.entities.RespV2;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.BaseActivity;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.AppPreferences;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.SdkVersions;
import com.blankj.utilcode.util.SpanUtils;

import request.StringResponseCallback;

import http.HttpRequestBuilder;

import json.JsonParser;

import http.ApiRequest;

import app.scan.FileScanner3;
import app.scan.FileScanner4;

import storage.UriHelper;

import lifecycle.LifecycleTracker;

import analytics.AnalyticsTracker;

import launcher.RecoveryLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Tag used by every Log.i call in this class.
   */
  private static final String logTag = StringDecoder.decode(new byte[] {}, new byte[] {});

  /**
   * Tapping this view reruns the permission check. It is shown only on API 29 and above, and
   * completeSetup fills it with clickable spans.
   */
  private TextView scanCountView;

  private View homeTab;
  private View caseTab;
  private View restoredTab;
  private View myTab;

  /**
   * Typed as Fragment because, depending on the build, it holds either a HomeFragment or a
   * HomeFragmentJL.
   */
  private Fragment homeFragment;
  private CasesFragment casesFragment;
  private RestoredFragment restoredFragment;
  private MyFragment myFragment;

  /**
   * Stays null until the first selectTab call. While null, no tab is marked selected and selectTab
   * may add rather than replace the fragment.
   */
  private Integer currentTabId = null;

  /**
   * When true, onCreate skips the initial scan and lifecycle tracking, and checkRestorePermissions
   * only shows a toast. It is static, so one value is shared by every instance in the process.
   */
  public static boolean blocked = false;

  /**
   * Static, so these collections outlive any single activity instance and other classes can reach
   * them. restoreQueue is a LinkedBlockingDeque, which supports concurrent producers and consumers
   * and blocking takes; the others are plain ArrayLists.
   */
  public static ArrayList<DocumentFile> selectedFiles = new ArrayList<>();
  public static ArrayList<DocumentFile> scannedFiles = new ArrayList<>();
  public static LinkedBlockingDeque<DocumentFile> restoreQueue = new LinkedBlockingDeque<>();
  public static ArrayList<DocumentFile> cacheFiles = new ArrayList<>();
  public static ArrayList<DocumentFile> deletedFiles = new ArrayList<>();

  /**
   * Switches the container to the fragment for tabId and moves the selected state of the tab views
   * to match. Any id other than the four tab ids leaves everything unchanged.
   */
  private void selectTab(int tabId) {
    // currentTabId is unboxed here, so the comparison is by int value. Reselecting the active tab
    // starts no transaction.
    if (currentTabId != null && currentTabId == tabId) return;
    if (currentTabId != null) {
      if (currentTabId == R.id.tab_bar_home) {
        homeTab.setSelected(false);
      } else if (currentTabId == R.id.tab_bar_case) {
        caseTab.setSelected(false);
      } else if (currentTabId == R.id.tab_bar_restored) {
        restoredTab.setSelected(false);
      } else if (currentTabId == R.id.tab_bar_my) {
        // The analytics event below fires only when the user leaves the "my" tab, not when they
        // enter it.
        myTab.setSelected(false);

        AnalyticsTracker.track(
            StringDecoder.decode(new byte[] {}, new byte[] {}),
            "",
            StringDecoder.decode(new byte[] {}, new byte[] {}),
            StringDecoder.decode(new byte[] {}, new byte[] {}));
      }
    }
    Fragment fragment = null;
    // Each fragment is created on first use and then reused. Later visits replace the container
    // with the same instance.
    if (tabId == R.id.tab_bar_home) {
      if (homeFragment == null) {
        // The build flavour decides which home fragment class is used. The choice is made once per
        // activity instance.
        if (App.isMarketBuild()) {
          homeFragment = new HomeFragment();
        } else {
          homeFragment = new HomeFragmentJL();
        }
      }
      fragment = homeFragment;
    } else if (tabId == R.id.tab_bar_case) {
      if (casesFragment == null) {
        casesFragment = new CasesFragment();
      }
      fragment = casesFragment;
    } else if (tabId == R.id.tab_bar_restored) {
      if (restoredFragment == null) {
        restoredFragment = new RestoredFragment();
      }
      fragment = restoredFragment;
    } else if (tabId == R.id.tab_bar_my) {
      if (myFragment == null) {
        myFragment = new MyFragment();
      }
      fragment = myFragment;
    } else {
      // Unknown ids return here, before any transaction or field change.
      return;
    }

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();

    // A plain add is used only on the first selection when the container is empty. After
    // re-creation, the FragmentManager may already have restored a fragment into R.id.layout while
    // currentTabId is still null, so replace is used then to avoid stacking two fragments.
    if (currentTabId == null && fm.findFragmentById(R.id.layout) == null) {
      tx.add(R.id.layout, fragment);
    } else {
      tx.replace(R.id.layout, fragment);
    }

    // Set before commit. commit only schedules the transaction, and a quick second click is still
    // filtered by the check at the top.
    currentTabId = tabId;
    tx.commit();
    if (tabId == R.id.tab_bar_home) {
      homeTab.setSelected(true);
    } else if (tabId == R.id.tab_bar_case) {
      caseTab.setSelected(true);
    } else if (tabId == R.id.tab_bar_restored) {
      restoredTab.setSelected(true);
    } else {
      // The else branch covers only the "my" tab, because unknown ids already returned above.
      myTab.setSelected(true);
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // The four tab views are the only views registered with this listener, and any other id is
    // ignored.
    if (id == R.id.tab_bar_home
        || id == R.id.tab_bar_case
        || id == R.id.tab_bar_restored
        || id == R.id.tab_bar_my) {
      selectTab(id);
    }
  }

  @SuppressLint("InvalidWakeLockTag")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // The no-argument Handler binds to the current thread's looper, which is the main thread here.
    // It sends an analytics event 2000 ms after creation.
    Handler handler = new Handler();
    handler.postDelayed(
        new Runnable() {
          public void run() {
            AnalyticsTracker.track(
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                "",
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {}));
          }
        },
        2000);

    scanCountView = findViewById(R.id.scan_count);
    scanCountView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Lets the user retry the access prompts after dismissing them.
            checkRestorePermissions();
          }
        });
    // The scan-count view is shown only on API 29 and above. Below that it is GONE, so its click
    // handler cannot be reached.
    if (SdkVersions.isApi29OrAbove()) {
      scanCountView.setVisibility(View.VISIBLE);
      Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
    } else {
      Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
      scanCountView.setVisibility(View.GONE);
    }

    homeTab = findViewById(R.id.tab_bar_home);
    caseTab = findViewById(R.id.tab_bar_case);
    restoredTab = findViewById(R.id.tab_bar_restored);
    myTab = findViewById(R.id.tab_bar_my);

    homeTab.setOnClickListener(this);
    caseTab.setOnClickListener(this);
    restoredTab.setOnClickListener(this);
    myTab.setOnClickListener(this);

    // Selecting home first also sets currentTabId, so later tab clicks replace the fragment rather
    // than add it.
    selectTab(R.id.tab_bar_home);

    checkRestorePermissions();

    // completeSetup only posts work to the view, so the span text is built after the permission
    // check has started.
    completeSetup();

    if (!blocked) {
      // Only checks the permission and never requests it. Without the grant, the user sees a toast
      // and no scan starts.
      if (hasStoragePermission()) {
        FileScanner3.start(this, null);
      } else {
        Toast.makeText(
                this, StringDecoder.decode(new byte[] {}, new byte[] {}), Toast.LENGTH_SHORT)
            .show();
      }

      // Pairs with trackPause in onPause. It is skipped when blocked, but onPause still reports
      // the pause.
      LifecycleTracker.trackStart(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    LifecycleTracker.trackPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Has no methods. The static holder below keeps whatever instance was last passed to
   * setScanListener until it is replaced.
   */
  public interface ScanListener {}

  public static ScanListener scanListener = null;

  public static void setScanListener(ScanListener scanListener) {
    MainActivity.scanListener = scanListener;
  }

  /**
   * Builds the clickable promo text in scanCountView. The two branches differ only in the first
   * segment: the market build adds getVipLabel() after the leading text and makes that label the
   * clickable launch link. The other build makes the leading text itself the link. With SpanUtils,
   * each colour, click or size setter applies to the text appended just before it.
   */
  private void completeSetup() {
    if (App.isMarketBuild()) {
      // post defers the work to the view's message queue, after the current onCreate pass.
      scanCountView.post(
          new Runnable() {
            @Override
            public void run() {
              // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
              scanCountView.setMovementMethod(LinkMovementMethod.getInstance());
              SpannableStringBuilder spannableStringBuilder =
                  new SpanUtils()
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .append(getVipLabel())
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              // Starts the picture recovery flow, passing the current availability
                              // flag and PayActivity as the payment screen.
                              RecoveryLauncher.launch(
                                  MainActivity.this,
                                  RecoveryType.PictureData,
                                  ServiceType.Picture.name(),
                                  RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, ""),
                                  PayActivity.class,
                                  MainActivity.this.getResources().getString(R.string.app_name),
                                  StringDecoder.decode(new byte[] {}, new byte[] {}));
                            }
                          })
                      .setFontSize(
                          15,
                          true)
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .append(
                          RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, "") ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              // The label before this span depends on the same availability check.
                              // Tapping opens PayActivity only when recovery is not available, and
                              // otherwise does nothing.
                              if (!RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, "")) {
                                PayActivity.launch(
                                    MainActivity.this, ServiceType.Picture.name());
                              }
                            }
                          })
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              // Info dialog whose message places getVipLabel() twice between three
                              // decoded fragments. Its negative button only dismisses.
                              new AlertDialog.Builder(MainActivity.this)
                                  .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
                                  .setMessage(
                                      StringDecoder.decode(new byte[] {}, new byte[] {}) + getVipLabel() + StringDecoder.decode(new byte[] {}, new byte[] {}) + getVipLabel() + StringDecoder.decode(new byte[] {}, new byte[] {}))
                                  .setNegativeButton(
                                      StringDecoder.decode(new byte[] {}, new byte[] {}),
                                      new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {}
                                      })
                                  .show();
                            }
                          })
                      .create();
              MainActivity.this.scanCountView.setText(spannableStringBuilder);
            }
          });
    } else {
      scanCountView.post(
          new Runnable() {
            @Override
            public void run() {
              // Same span sequence as the market branch, except that the launch link sits on the
              // leading decoded text.
              scanCountView.setMovementMethod(LinkMovementMethod.getInstance());
              SpannableStringBuilder spannableStringBuilder =
                  new SpanUtils()
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              RecoveryLauncher.launch(
                                  MainActivity.this,
                                  RecoveryType.PictureData,
                                  ServiceType.Picture.name(),
                                  RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, ""),
                                  PayActivity.class,
                                  MainActivity.this.getResources().getString(R.string.app_name),
                                  StringDecoder.decode(new byte[] {}, new byte[] {}));
                            }
                          })
                      .setFontSize(
                          15,
                          true)
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .append(
                          RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, "") ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              // Opens payment only while recovery is unavailable.
                              if (!RecoveryAccess.isRecoveryTypeAvailable(MainActivity.this, "")) {
                                PayActivity.launch(
                                    MainActivity.this, ServiceType.Picture.name());
                              }
                            }
                          })
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                      .setForegroundColor(
                          Color.GREEN)
                      .setClickSpan(
                          new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                              new AlertDialog.Builder(MainActivity.this)
                                  .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
                                  .setMessage(
                                      StringDecoder.decode(new byte[] {}, new byte[] {}) + getVipLabel() + StringDecoder.decode(new byte[] {}, new byte[] {}) + getVipLabel() + StringDecoder.decode(new byte[] {}, new byte[] {}))
                                  .setNegativeButton(
                                      StringDecoder.decode(new byte[] {}, new byte[] {}),
                                      new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {}
                                      })
                                  .show();
                            }
                          })
                      .create();
              MainActivity.this.scanCountView.setText(spannableStringBuilder);
            }
          });
    }
  }

  /**
   * Starts the FileScanner4 scan with the activity as context.
   */
  public void startTreeScan() {
    FileScanner4.start(this, null);
  }

  /**
   * Decides which storage grant to ask for next, or starts a scan when the grant is already held.
   * It is called from onCreate, from the scan-count view, and again after each successful tree
   * pick, so a user can move through the prompts one at a time.
   */
  private void checkRestorePermissions() {
    Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
    // When blocked, no dialogs or scans run.
    if (blocked) {
      Toast.makeText(
              this,
              StringDecoder.decode(new byte[] {}, new byte[] {}),
              Toast.LENGTH_SHORT)
          .show();
      Log.i(
          logTag,
          StringDecoder.decode(new byte[] {}, new byte[] {}));
      return;
    }
    // On the API 32+ path, two folders are checked one after the other: a saved folder and then a
    // media folder.
    if (SdkVersions.isApi32OrAbove()) {
      Log.i(
          logTag,
          StringDecoder.decode(new byte[] {}, new byte[] {}));
      // The saved-folder check applies only when the path built from the decoded prefix and
      // UriHelper.SavedFolder exists. Without a saved tree grant, a non-cancelable dialog is shown
      // and the method returns, so the media check waits for the next call.
      if (new File(
              StringDecoder.decode(new byte[] {}, new byte[] {}) + UriHelper.SavedFolder.getPath())
          .exists()) {
        if (!UriHelper.hasSavedTreeAccess()) {
          new AlertDialog.Builder(this)
              .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
              .setCancelable(false)
              .setMessage(StringDecoder.decode(new byte[] {}, new byte[] {}))
              .setNegativeButton(
                  StringDecoder.decode(new byte[] {}, new byte[] {}),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                  })
              .setPositiveButton(
                  StringDecoder.decode(new byte[] {}, new byte[] {}),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      requestSavedTree();
                    }
                  })
              .show();
          return;
        } else {
          // With the grant in place, the tree scan starts and execution falls through to the media
          // folder check.
          startTreeScan();
        }
      }
      // A missing media path is only logged, with no prompt or scan.
      if (!new File(StringDecoder.decode(new byte[] {}, new byte[] {}))
          .exists()) {
        Log.i(
            logTag,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));
      } else {
        // Scans once the media tree is granted. Otherwise it asks the user, and a successful pick
        // reruns this method through onActivityResult.
        if (UriHelper.hasMediaTreeAccess()) {
          FileScanner4.startScan();
        } else {
          new AlertDialog.Builder(this)
              .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
              .setCancelable(false)
              .setMessage(StringDecoder.decode(new byte[] {}, new byte[] {}))
              .setNegativeButton(
                  StringDecoder.decode(new byte[] {}, new byte[] {}),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                  })
              .setPositiveButton(
                  StringDecoder.decode(new byte[] {}, new byte[] {}),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      requestMediaTree();
                    }
                  })
              .show();
        }
      }
    } else if (!SdkVersions.isApi32OrAbove() && SdkVersions.isApi29OrAbove()) {
      // Reached when isApi32OrAbove is false and isApi29OrAbove is true. Below API 29 this method
      // does nothing after the blocked check.
      Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
      // Without the grant, a non-cancelable dialog offers the download tree picker. With it, the
      // tree scan starts directly.
      if (!SdkVersions.isPermissionGranted()) {
        new AlertDialog.Builder(this)
            .setTitle(
                StringDecoder.decode(
                    new byte[] {},
                    new byte[] {}))
            .setCancelable(false)
            .setMessage(
                StringDecoder.decode(
                    new byte[] {},
                    new byte[] {}))
            .setNegativeButton(
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {}
                })
            .setPositiveButton(
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    requestDownloadTree();
                  }
                })
            .show();
      } else {
        Log.i(
            logTag,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));
        startTreeScan();
      }
    }
  }

  /**
   * Static, so the spans and dialogs can use it without an instance. The build flavour picks
   * between two decoded labels.
   */
  public static String getVipLabel() {
    return App.isMarketBuild() ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {});
  }

  /**
   * Opens a document tree picker whose initial location is pickerInitialUri, asking for
   * persistable read and write access. The result comes back in onActivityResult under request
   * code 20.
   */
  private void openDocumentTree(DocumentFile pickerInitialUri) {
    try {
      Intent intent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}));
      // setFlags replaces any flags already on the intent rather than adding to them.
      intent.setFlags(
          Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
              | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
              | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
      intent.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), pickerInitialUri.getUri());
      // The request code must match the check in onActivityResult, or the picked tree would be
      // treated as a barcode result.
      startActivityForResult(intent, 20);

    } catch (Exception ignore) {
      Toast.makeText(
          this,
          StringDecoder.decode(
              new byte[] {},
              new byte[] {}),
          Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Points the picker at the tree URI held by UriHelper.getSavedTreeUri().
   */
  public void requestSavedTree() {
    openDocumentTree(DocumentFile.fromTreeUri(this, Uri.parse(UriHelper.getSavedTreeUri())));
  }

  public void requestDownloadTree() {
    openDocumentTree(
        DocumentFile.fromTreeUri(
            this,
            Uri.parse(
                StringDecoder.decode(new byte[] {}, new byte[] {}))));
  }

  public void requestMediaTree() {
    openDocumentTree(
        DocumentFile.fromTreeUri(
            this,
            Uri.parse(
                StringDecoder.decode(new byte[] {}, new byte[] {}))));
  }

  @SuppressLint("WrongConstant")
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    if (intent == null) {
      return;
    }

    // 20 is the document tree picker; everything else is treated as a scan result
    if (requestCode == 20) {
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          Uri treeUri = intent.getData();
          // takePersistableUriPermission accepts only the read and write bits, so they are masked
          // out of the flags the picker returned.
          final int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          // Persisting the grant lets later launches reuse the tree without asking again.
          getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
          // Stores 1 under a decoded key as a flag that a tree was granted.
          AppPreferences.getInstance()
              .putInt2(
                  MainActivity.this,
                  StringDecoder.decode(
                      new byte[] {}, new byte[] {}),
                  1);
          // Running the check again moves on to the next prompt, or starts the scan once every
          // grant is held.
          checkRestorePermissions();
        }
      } catch (Exception e) {
        // Errors such as a failed permission take are only printed. The user is not told and no
        // retry happens.
        e.printStackTrace();
      }
      return;
    }

    Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
    // Any result other than code 20 is read as a scan result carrying an HmsScan extra. A missing
    // extra or value ends the method quietly.
    final HmsScan scanResult = intent.getParcelableExtra(StringDecoder.decode(new byte[] {}, new byte[] {}));
    Log.i(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}) + scanResult);
    if (scanResult == null) {
      return;
    }
    Log.i(
        logTag,
        StringDecoder.decode(new byte[] {}, new byte[] {})
            + scanResult.originalValue);
    String originalValue = scanResult.originalValue;
    if (originalValue == null) {
      return;
    }

    // Values with the decoded prefix go through a confirm dialog before redeemCode runs. Any other
    // value is shown as raw text in a dialog.
    if (originalValue.startsWith(
        StringDecoder.decode(new byte[] {}, new byte[] {}))) {
      new AlertDialog.Builder(MainActivity.this)
          .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
          .setMessage(StringDecoder.decode(new byte[] {}, new byte[] {}))
          .setPositiveButton(
              StringDecoder.decode(new byte[] {}, new byte[] {}),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  redeemCode(MainActivity.this, scanResult.originalValue.replaceAll("", ""));
                }
              })
          .setNegativeButton(
              StringDecoder.decode(new byte[] {}, new byte[] {}),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {}
              })
          .create()
          .show();
    } else {
      new AlertDialog.Builder(this)
          .setTitle(StringDecoder.decode(new byte[] {}, new byte[] {}))
          .setMessage(scanResult.originalValue)
          .create()
          .show();
    }
  }

  /**
   * Checks one permission named by a decoded string. Returns true only when it is granted.
   */
  public boolean hasStoragePermission() {
    return ContextCompat.checkSelfPermission(
            this, StringDecoder.decode(new byte[] {}, new byte[] {}))
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Sends code as a request parameter to the base URL plus a decoded path. A response whose code
   * is 0 shows a success toast, any other code shows the server's message, and a transport failure
   * shows a fixed toast. It is static, so callers need only an Activity.
   */
  public static void redeemCode(Activity activity, String code) {
    HttpRequestBuilder.create()
        .addParam(StringDecoder.decode(new byte[] {}, new byte[] {}), code)
        .url(ApiClient.getBaseUrl().replaceAll("", "") + StringDecoder.decode(new byte[] {}, new byte[] {}))
        .build()
        .execute(
            new StringResponseCallback() {
              @Override
              public void onSuccess(String s, int i) {
                // The body is parsed as RespV2 before its code is read.
                RespV2 respV2 = new JsonParser().parse(s, RespV2.class);
                if (respV2.getCode() == 0) {
                  Toast.makeText(
                      activity,
                      StringDecoder.decode(new byte[] {}, new byte[] {}),
                      Toast.LENGTH_SHORT)
                      .show();
                } else {
                  Toast.makeText(
                      activity, respV2.getMessage(), Toast.LENGTH_SHORT)
                      .show();
                }
              }

              @Override
              public void onFailure(ApiRequest request, Exception e, int i) {
                Toast.makeText(
                    activity,
                    StringDecoder.decode(new byte[] {}, new byte[] {}),
                    Toast.LENGTH_SHORT)
                    .show();
              }
            });
  }
}
