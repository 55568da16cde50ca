/*
 * Room access to ir_box_photo_table. It inserts photos, edits a remark, deletes by thermal path or
 * all, and observes a project's photos for one or several boxes as ProjectDistriBoxPhotoJoin
 * results. Two aggregate queries count a project's photos per section and per box by joining to
 * ir_section_table and project_ir_table.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ProjectDistriBoxPhotoDao {

    @Insert
    fun insert(projectDistriBoxPhotoEntity: ProjectDistriBoxPhotoEntity)

    /**
     * Only the row with this generated id changes.
     */
    @Query("UPDATE ir_box_photo_table SET remark = :remark WHERE id = :photoId")
    fun updatePhotoRemarkById(photoId: Long, remark: String)

    @Query("DELETE FROM ir_box_photo_table")
    fun clearTable()

    /**
     * Deletes every photo whose thermal path matches exactly.
     */
    @Query("DELETE FROM ir_box_photo_table WHERE thermal_image_path = :thermalImagePath")
    fun deletePhotoByPath(thermalImagePath: String)

    @Transaction
    @Query("SELECT * FROM ir_box_photo_table WHERE project_id = :projectId AND box_id = :boxId")
    fun getPhotoByProjectIdAndBoxId(projectId: Int, boxId: Int): LiveData<List<ProjectDistriBoxPhotoJoin>>

    /**
     * Room expands the list into the IN clause, so an empty list returns no rows.
     */
    @Transaction
    @Query("SELECT * FROM ir_box_photo_table WHERE project_id = :projectId AND box_id IN (:boxId)")
    fun getPhotoByProjectIdAndInBoxId(projectId: Int, boxId: List<Int>): LiveData<List<ProjectDistriBoxPhotoJoin>>

    /**
     * The inner join leaves out sections with no photos in this project instead of giving them
     * zero. Example: a section with id 4 holding three photos of the given project yields
     * section_id 4, num 3.
     */
    @Query("SELECT ir_section_table.section_id, COUNT(ir_box_photo_table.id) AS num " +
            "FROM ir_section_table INNER JOIN ir_box_photo_table " +
            "ON ir_section_table.section_id = ir_box_photo_table.ir_section_id " +
            "WHERE ir_box_photo_table.project_id = :projectId " +
            "GROUP BY section_name")
    /**
     * The aliases section_id and num must match IrSectionPhotoCount's property names for Room to
     * map the columns.
     */
    fun getIrSectionPhotoCount(projectId: Int): LiveData<List<IrSectionPhotoCount>>

    /**
     * Boxes without photos are left out. Every project_ir_table row with a matching box_id joins
     * each photo, so a box_id listed twice doubles its num.
     */
    @Query("SELECT project_ir_table.box_id, COUNT(ir_box_photo_table.id) AS num " +
            "FROM project_ir_table INNER JOIN ir_box_photo_table " +
            "ON project_ir_table.box_id = ir_box_photo_table.box_id " +
            "WHERE ir_box_photo_table.project_id = :projectId " +
            "GROUP BY project_ir_table.box_id")
    /**
     * The alias num must match the IrBoxPhotoCount property name for Room to map the column.
     */
    fun getIrBoxPhotoCount(projectId: Int): LiveData<List<IrBoxPhotoCount>>

    /**
     * Resets the autoincrement counter of this table only.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_box_photo_table'")
    fun resetAutoIncrement()
}
