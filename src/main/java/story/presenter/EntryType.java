/*
 * Enumerates thirteen entry kinds, starting with NONE at ordinal 0.
 */
package story.presenter;

public enum EntryType {
   NONE,
   FOR_YOU,
   TEMPLATE_DETAIL,
   MY_STORY,
   AUTO_QUICK,
   AUTO_MEMORY,
   EDITOR_DRAFT,
   EDITOR,
   TEMPLATE_AGAIN,
   RATIO_CROP,
   VIDEO_CLIP,
   EDITOR_PIP,
   NEW_FUN_GUIDE
}
