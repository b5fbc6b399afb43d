/*
 * Exposes the download library's content provider implementation under this app's class,
 * unchanged.
 */
package defPackage;

import com.apollo.downloadlibrary.DownloadProviderImpl;

public final class DownloadProvider extends DownloadProviderImpl {
}
