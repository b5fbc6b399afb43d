/*
 * Exposes the download library's job service implementation under this app's class, unchanged.
 */
package defPackage;

import com.apollo.downloadlibrary.DownloadJobServiceImpl;

public class DownloadJobService extends DownloadJobServiceImpl {
}
