/*
 * Exposes the download library's service implementation under this app's class, unchanged.
 */
package defPackage;

import com.apollo.downloadlibrary.DownloadServiceImpl;

public class DownloadService extends DownloadServiceImpl {
}
