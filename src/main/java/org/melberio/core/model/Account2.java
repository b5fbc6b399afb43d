/*
 * Account2 holds one account's fields and stores them as a row in the account table behind a
 * content provider. save inserts every field as a new row and then copies the new row id from the
 * returned URI into localId. Before inserting, it moves a current account that is at status 4 back
 * to status 0. updateVtoken and updateStatus each change columns of the row matching localId, and
 * both return false while localId is still negative, its default. updateStatus only accepts target
 * statuses 0 and 4, and it can require the row's current status to match.
 */
package org.melberio.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import story.presenter.AccountUtils;

import org.n.account.core.data.AccountStore;
import org.n.account.core.data.DbProvider;

public class Account2 {

    /**
     * Stays -1 until save reads the inserted row id. The update methods refuse to run while it is
     * negative.
     */
    public long localId = -1;
    public String supaNo = null;
    public String uid = null;
    public int loginType = -1;
    public String nickName = null;
    public String pictureUrl = null;
    public String accessToken = null;
    /**
     * Written to ac_status. updateStatus only switches it to 0 or 4, and save moves a current
     * account at 4 back to 0.
     */
    public int accountStatus = 0;
    public int sessionStatus = 2;

    public String sid = null;
    public String identity = null;
    public long serverTime = -1;
    public String random = null;

    public String bgPictureUrl = null;

    public String sourceApp = null; // 账户创建来源包名，为空时使用context.getPackageName()
    public String vtoken; // account verify token

    /**
     * Only loginType 11 counts. isGuest returns this same result.
     */
    public boolean isSpecialLoginType() {
        return loginType == 11;
    }

    /**
     * A guest account, the one signed in without the user (login type 11).
     */
    public boolean isGuest() {
        return isSpecialLoginType();
    }

    public boolean updateVtoken(Context context) {
        if (localId < 0) {
            return false;
        }

        ContentValues values = new ContentValues();
        // A null or empty vtoken leaves values empty, so no update is sent and the method returns
        // false. The stored column is not cleared.
        if (!TextUtils.isEmpty(vtoken)) {
            values.put("ac_vtoken", vtoken);
        }

        int effectRows = 0;
        if (values.size() > 0) {
            effectRows = context.getContentResolver().update(DbProvider.getAccountUri(context),
                    values, "_id=" + localId, null);
        }
        return effectRows > 0;
    }

    public boolean updateStatus(Context context, int open, int close) {
        if (localId < 0) {
            return false;
        }

        int effectRows = 0;
        // 状态切换时添加关闭的限制条件
        if (open == 0
                || open == 4) {
            ContentValues values = new ContentValues();
            values.put("ac_status", open);

            // A non-negative close adds "ac_status=close" to the where clause, so the switch only
            // happens if the row is still in that state. For example, updateStatus(ctx, 0, 4)
            // changes nothing unless the row is at 4. A negative close updates the row
            // unconditionally.
            if (close >= 0) {
                effectRows = context.getContentResolver().update(DbProvider.getAccountUri(context),
                        values, "_id=" + localId
                        + " and " + "ac_status" + "=" + close, null);
            } else {
                effectRows = context.getContentResolver().update(DbProvider.getAccountUri(context),
                        values, "_id=" + localId, null);
            }
        } else {
            // Any target other than 0 or 4 returns false without touching the database.
            return false;
        }
        return effectRows > 0;
    }

    /**
     * @return true if value is insert db.
     */
    public boolean save(Context context, boolean isSelf) {

        // 保存之前将状态为 4 的当前用户改回状态 0
        Account2 account = AccountUtils.getCurrentAccount(context);
        // The demotion is conditional on the current account still being at status 4, because its
        // accountStatus is passed as close.
        if (null != account && account.accountStatus == 4) {
            account.updateStatus(context, 0, account.accountStatus);
        }

        ContentValues values = new ContentValues();
        // @formatter:off
        values.put("ac_supa_no", supaNo);
        values.put("ac_uid", uid);
        values.put("ac_login_type", loginType);
        values.put("ac_nickname", nickName);
        values.put("ac_picture_url", pictureUrl);
        values.put("ac_bg_picture_url", bgPictureUrl);
        values.put("ac_accesstoken", accessToken);
        values.put("ac_status", accountStatus);
        values.put("ac_session_status", sessionStatus);
        values.put("ac_sid", sid);
        values.put("ac_identity", identity);
        values.put("ac_servertime", serverTime);
        values.put("ac_random", random);
        values.put("ac_source_app", TextUtils.isEmpty(sourceApp) ? context.getPackageName() : sourceApp);
        values.put("ac_vtoken", vtoken);
        // @formatter:on

        Uri result = null;
        // Any exception from the provider insert is swallowed and leaves result null, so save
        // returns false.
        try {
            result = context.getContentResolver().insert(
                    DbProvider.getAccountUri(context), values);
        } catch (Exception e) {
            // ignored.
        }
        if (null != result) {
            // The DbProvider flag and the stored supaNo are only updated after the insert returns
            // a URI.
            DbProvider.accountSaved = true;
            AccountStore.saveSupaNo(context, supaNo); // 保存当前用户supa no

            // The row id is the second path segment. A URI whose path is /x/42 has segments ["x",
            // "42"], which gives localId 42. With fewer than two segments, localId is unchanged
            // and save returns false even though a row was inserted.
            List<String> segs = result.getPathSegments();
            if (null != segs && segs.size() >= 2) {
                localId = Long.parseLong(segs.get(1));
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The output leaves out uid, bgPictureUrl, sourceApp and vtoken.
        return "Account{" +
                "mLocalId=" + localId +
                "/" + "nmSupaNo='" + supaNo + '\'' +
                "/" + "nmLoginType=" + loginType +
                "/" + "nmNickName='" + nickName + '\'' +
                "/" + "nmPictureUrl='" + pictureUrl + '\'' +
                "/" + "nmAccessToken='" + accessToken + '\'' +
                "/" + "nmAccountStatus=" + accountStatus +
                "/" + "nmSessionStatus=" + sessionStatus +
                "/" + "nmSid='" + sid + '\'' +
                "/" + "nmIdentity='" + identity + '\'' +
                "/" + "nmServerTime=" + serverTime +
                "/" + "nmRandom='" + random + '\'' +
                "/n" + '}';
    }

}
