/*
 * Room access for ir_factory: insert factories, observe them alone or with their projects, delete
 * by factory id, and clear the table.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface IrFactoryDao {
    @Insert
    fun insert(irFactoryEntity: IrFactoryEntity)

    @Query("SELECT * FROM ir_factory ORDER BY CAST(factory_id AS INTEGER)")
    @Transaction
    fun getAllIrFactoriesWithProject(): LiveData<List<IrFactoryWithProject>>

    @Query("SELECT * FROM ir_factory")
    fun getAllIrFactories(): LiveData<List<IrFactoryEntity>>

    @Query("DELETE FROM ir_factory WHERE factory_id = :factoryId")
    fun deleteIrFactory(factoryId: Int)

    // 清空数据库
    @Query("DELETE FROM ir_factory")
    fun clearTable()

    /**
     * No method here runs this together with clearTable, so restarting the generated ids means
     * calling both.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_factory'")
    fun resetAutoIncrement()

}
