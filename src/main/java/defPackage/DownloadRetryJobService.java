/*
 * Exposes the download library's retry job service implementation under this app's class,
 * unchanged.
 */
package defPackage;

import com.apollo.downloadlibrary.DownloadRetryJobServiceImpl;

public class DownloadRetryJobService extends DownloadRetryJobServiceImpl {
}
