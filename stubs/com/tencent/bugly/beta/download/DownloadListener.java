package com.tencent.bugly.beta.download;

/** Stand-in for Bugly's download listener type (Bugly's jar is not used): DownloadTask keeps a list of them. */
public interface DownloadListener {
}
