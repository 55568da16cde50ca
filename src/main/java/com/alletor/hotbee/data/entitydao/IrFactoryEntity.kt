/*
 * A row of ir_factory pairing a factory id with its name; the generated id, not factory_id, is the
 * primary key.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ir_factory")
class IrFactoryEntity(
    @ColumnInfo(name = "factory_id")val factoryId: Int,
    @ColumnInfo(name = "factory_name")val factoryName: String,
    @PrimaryKey(autoGenerate = true)val id:Long? = null
)
