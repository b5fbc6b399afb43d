package org.galmera.mediation.activity.alias;

import org.galmera.mediation.activity.InlandSplActivity;

/**
 * Adds nothing; InlandSplActivity's behaviour runs under this separate class name.
 */
public class AHZOCJIhURFANAnQyonyncVwa extends InlandSplActivity {
}
