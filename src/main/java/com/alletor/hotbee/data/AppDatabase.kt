/*
 * Declares a Room database of thirteen entity tables at schema version 4 and hands out one shared
 * instance. Room generates the concrete subclass, including each abstract DAO getter. Callers get
 * the database from getInstance and then ask it for the DAO they need. The companion caches the
 * built database in a volatile field and builds it only inside a synchronized block, so one
 * process gets a single instance.
 */
package com.alletor.hotbee.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alletor.hotbee.data.entitydao.DistriBoxInitDao
import com.alletor.hotbee.data.entitydao.DistriBoxInitEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoDao
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaDao
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeDao
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeEntity
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrBoxStarDao
import com.alletor.hotbee.data.entitydao.IrBoxStarEntity
import com.alletor.hotbee.data.entitydao.IrFactoryDao
import com.alletor.hotbee.data.entitydao.IrFactoryEntity
import com.alletor.hotbee.data.entitydao.IrPartialDao
import com.alletor.hotbee.data.entitydao.IrPartialEntity
import com.alletor.hotbee.data.entitydao.IrPartialPhotoDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoEntity
import com.alletor.hotbee.data.entitydao.IrProjectDao
import com.alletor.hotbee.data.entitydao.IrProjectEntity
import com.alletor.hotbee.data.entitydao.IrSectionDao
import com.alletor.hotbee.data.entitydao.IrSectionEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxDao
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoDao
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoEntity

/**
 * If version is raised with no migration registered, the destructive fallback below rebuilds the
 * tables and every stored row is lost.
 */
@Database(entities = [ProjectDistriBoxPhotoEntity::class, IrSectionEntity::class, IrPartialEntity::class,
    IrPartialPhotoEntity::class, IrBoxEntity::class, IrBoxStarEntity::class, DistriBoxInitPhotoQuotaEntity::class,
    DistriBoxInitPhotoTypeEntity::class, DistriBoxInitPhotoEntity::class, IrFactoryEntity::class, IrProjectEntity::class,
    ProjectDistriBoxEntity::class, DistriBoxInitEntity::class],
    version = 4)
abstract class AppDatabase: RoomDatabase() {
    // provide interfaces of database
    abstract fun getProjectDistriBoxDao(): ProjectDistriBoxDao
    abstract fun getProjectDistriBoxPhotoDao(): ProjectDistriBoxPhotoDao
    abstract fun getIrSectionDao(): IrSectionDao
    abstract fun getIrPartialDao(): IrPartialDao
    abstract fun getIrPartialPhotoDao(): IrPartialPhotoDao
    abstract fun getIrBoxDao(): IrBoxDao
    abstract fun getIrBoxStarDao(): IrBoxStarDao
    abstract fun getDistriBoxInitPhotoQuotaDao(): DistriBoxInitPhotoQuotaDao
    abstract fun getDistriBoxInitPhotoTypeDao(): DistriBoxInitPhotoTypeDao
    abstract fun getDistriBoxInitDao(): DistriBoxInitDao
    abstract fun getDistriBoxInitPhotoDao(): DistriBoxInitPhotoDao
    abstract fun getIrFactoryDao(): IrFactoryDao
    abstract fun getIrProjectDao(): IrProjectDao

    companion object {
        // add volatile annotation for communication between threads
        @Volatile
        private var _instance: AppDatabase? = null

        /**
         * Returns the same AppDatabase for the whole process, backed by a file named app_database.
         */
        fun getInstance(context: Context): AppDatabase {
            // Every call takes the lock, even after the instance exists. The volatile field makes
            // a write from one thread visible to the others.
            synchronized(this) {
                var instance = _instance
                if (instance == null) {
                    // The application context is used, so the cached database holds no reference
                    // to an Activity passed in as context.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                            AppDatabase::class.java,
                            "app_database"
                        )
                        .fallbackToDestructiveMigration()
                        .build()
                    _instance = instance
                }
                // Later calls return the cached instance, and their context argument goes unused.
                return instance
            }
        }
    }
}
