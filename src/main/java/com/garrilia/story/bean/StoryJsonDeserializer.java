/*
 * Deserializes a Story, then rewrites its payed flag and payType for non-VIP users before parsing
 * extendJson into an ExportConfig. VIP status, the country pay type and the follow flag are read
 * once in the constructor, so an instance keeps those values for every story it parses. A stored
 * record for a story's id, looked up through the DAO, makes the story free. Otherwise the country
 * pay type picks one of four decode methods, which map the story's payType to a subscription,
 * video, sub-can-video or follow state.
 */
package com.garrilia.story.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.garrilia.story.billing.bill.PaymentControlKt;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.database.MarkStoryDao;
import com.garrilia.story.database.StoryDatabase;
import com.garrilia.story.utils.ViekaUtil;

import java.lang.reflect.Type;

public final class StoryJsonDeserializer implements JsonDeserializer<Story> {

    private final Context context;

    private Gson gson;

    /**
     * Only the values 0 to 3 are handled in handlePay. Any other value leaves the story as parsed.
     */
    private final int countryPayType;

    private final boolean isVip;

    private final boolean hasFollowIns;

    private final MarkStoryDao dao;

    public final Context getContext() {
        return this.context;
    }

    public StoryJsonDeserializer(Context context) {
        this.context = context;
        this.gson = new Gson();
        this.countryPayType = PaymentControlKt.getCountryPayType();
        this.isVip = SubHelper.INSTANCE.isVip();
        this.hasFollowIns = ViekaUtil.hasFollowIns();
        // The DAO is queried during deserialize. One story can trigger two getById calls: one in
        // handlePay and one in changeToVideoState or changeToSubCanVideoState.
        this.dao = StoryDatabase.Companion.getDatabase(this.context).getStoryRecordDao();
    }

    private final void handlePay(Story story) {
        int pType = story.isPayed();
        // VIP users and stories with payed 0 skip all rewriting.
        if (!this.isVip && pType != 0) {
            // A stored record clears both fields to 0, and no decode method runs.
            if (this.dao.getById(story.getId()) != null) {
                story.setPayed(0);
                story.setPayType(0);
                return;
            }

            // For example, country type 2 with story payType 1 and no record goes to
            // changeToVideoState, which ends with payed 1 and payType 4.
            switch (this.countryPayType) {
                case 0:
                    this.decodeCountryPayTypeByIgnore(story);
                    break;
                case 1:
                    this.decodeCountryPayTypeBySub(story);
                    break;
                case 2:
                    this.decodeCountryPayTypeByVideo(story);
                    break;
                case 3:
                    this.decodeCountryPayTypeBySubCanVideo(story);
                    break;
            }
        }

    }

    private final void decodeCountryPayTypeBySubCanVideo(Story story) {
        // payType 2 goes to the follow check and 4 goes to video. Everything else, including 3,
        // becomes sub-can-video.
        switch (story.getPayType()) {
            case 0:
                this.changeToSubCanVideoState(story);
                break;
            case 1:
                this.changeToSubCanVideoState(story);
                break;
            case 2:
                this.refreshInsState(story);
                break;
            case 4:
                this.changeToVideoState(story);
                break;
            default:
                this.changeToSubCanVideoState(story);
        }

    }

    /**
     * Every payType except 2 ends in the video state.
     */
    private final void decodeCountryPayTypeByVideo(Story story) {
        switch (story.getPayType()) {
            case 0:
                this.changeToVideoState(story);
                break;
            case 1:
                this.changeToVideoState(story);
                break;
            case 2:
                this.refreshInsState(story);
                break;
            case 4:
                this.changeToVideoState(story);
                break;
            default:
                this.changeToVideoState(story);
        }

    }

    /**
     * Every payType except 2 ends in the subscription state.
     */
    private final void decodeCountryPayTypeBySub(Story story) {
        switch (story.getPayType()) {
            case 0:
                this.changeToSubState(story);
                break;
            case 1:
                this.changeToSubState(story);
                break;
            case 2:
                this.refreshInsState(story);
                break;
            case 4:
                this.changeToSubState(story);
                break;
            default:
                this.changeToSubState(story);
        }

    }

    /**
     * Differs from decodeCountryPayTypeBySub only for payType 4, which goes to the video state.
     */
    private final void decodeCountryPayTypeByIgnore(Story story) {
        switch (story.getPayType()) {
            case 0:
                this.changeToSubState(story);
                break;
            case 1:
                this.changeToSubState(story);
                break;
            case 2:
                this.refreshInsState(story);
                break;
            case 4:
                this.changeToVideoState(story);
                break;
            default:
                this.changeToSubState(story);
        }

    }

    /**
     * Without the follow flag the story stays payed with its original payType.
     */
    private final void refreshInsState(Story story) {
        if (this.hasFollowIns) {
            story.setPayed(0);
            story.setPayType(0);
        }

    }

    private final void changeToSubCanVideoState(Story story) {
        // Checks for a record again; a found record frees the story instead.
        if (this.dao.getById(story.getId()) == null) {
            story.setPayed(1);
            // -2021 is the value StoryPayType names SUB_CAN_VIDEO.
            story.setPayType(-2021);
        } else {
            story.setPayed(0);
            story.setPayType(0);
        }

    }

    /**
     * Unlike the video states, this does not check the DAO.
     */
    private final void changeToSubState(Story story) {
        story.setPayed(1);
        story.setPayType(1);
    }

    private final void changeToVideoState(Story story) {
        if (this.dao.getById(story.getId()) == null) {
            story.setPayed(1);
            story.setPayType(4);
        } else {
            story.setPayed(0);
            story.setPayType(0);
        }

    }

    /**
     * A null element gives null, and no pay handling runs.
     */
    public Story deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Story story = this.gson.fromJson(json == null ? null : json.getAsJsonObject().toString(), Story.class);
        if (story == null) {
            return null;
        } else {
            this.handlePay(story);
            String source = story.getExtendJson();
            // A null or empty extendJson leaves configExpand as parsed.
            if (source != null && source.length() != 0) {
                try {
                    story.setConfigExpand(gson.fromJson(story.getExtendJson(), ExportConfig.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return story;
        }
    }
}
