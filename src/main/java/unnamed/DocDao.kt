package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solneto.wordeditor.db.entity.DocBean

@Dao
abstract class DocDao {
    @Insert
    protected abstract suspend fun insertRow(doc: DocBean): Long

    /** Stores [doc] and gives it the new row's id, so that later updates and deletes of it find the row. */
    suspend fun insert(doc: DocBean): Long = insertRow(doc).also { doc.id = it.toInt() }

    @Update
    abstract suspend fun update(doc: DocBean)

    @Delete
    abstract suspend fun delete(doc: DocBean)

    /**
     * In the order they were stored (new documents join the list at its end): [limit] rows after
     * skipping [offset].
     */
    @Query("SELECT * FROM t_docinfo ORDER BY id LIMIT :limit OFFSET :offset")
    abstract suspend fun queryPage(limit: Int, offset: Int): List<DocBean>

    /** The stored document whose .html or .docx is [path], or null. */
    @Query("SELECT * FROM t_docinfo WHERE path = :path OR docxPath = :path LIMIT 1")
    abstract suspend fun findByFile(path: String): DocBean?
}
