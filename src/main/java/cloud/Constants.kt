package cloud

object Constants {
    /** Logger tag of the experiment events. */
    const val STATS_X = "experiment"
}
