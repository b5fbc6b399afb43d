package com.garrilia.story.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downloaded resource (font, effect, sticker zip ...) in table resource_data, looked up by name and type.
 */
@Entity(tableName = "resource_data")
data class ResourceData(
    @PrimaryKey(autoGenerate = true)
    var autoId: Long = 0L,
    var id: Long = 0L,
    var name: String? = null,
    @ColumnInfo(name = "type")
    var resourceType: Long = 0L,
    var resourceUrl: String? = null,
    var path: String? = null,
    var fileSize: String? = null
)
