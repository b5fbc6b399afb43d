package com.garrilia.story.permission

import androidx.fragment.app.Fragment

/**
 * Asks for storage access from a fragment. True when the request screen was started (the result
 * comes back to the fragment with the request code), false when access is already granted.
 */
class PermissionHelper : PermissionChecker() {

    fun requestIfNeeded(fragment: Fragment, requestCode: Int): Boolean =
        requestStoragePermission(fragment, requestCode)
}
