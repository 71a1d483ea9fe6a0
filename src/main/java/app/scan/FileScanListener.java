/*
 * Callbacks for a scan: two methods deliver an entity plus video, voice, picture and document
 * lists, and one delivers a single DocumentFile.
 */
package app.scan;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.List;

public interface FileScanListener {
    void onFilesFound(FilesEntity filesEntity, List<FilesEntity> videos, List<FilesEntity> voices, List<FilesEntity> pictures, List<FilesEntity> documents);

    void onFilesRecovered(FilesEntity filesEntity, List<FilesEntity> videos, List<FilesEntity> voices, List<FilesEntity> pictures, List<FilesEntity> documents);

    void onDocumentFound(DocumentFile file);
}
