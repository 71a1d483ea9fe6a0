package app.scan;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.List;

public interface FileScanListener {
    void onFilesFound(FilesEntity filesEntity, List<FilesEntity> list, List<FilesEntity> list2, List<FilesEntity> list3, List<FilesEntity> list4);

    void onFilesRecovered(FilesEntity filesEntity, List<FilesEntity> list, List<FilesEntity> list2, List<FilesEntity> list3, List<FilesEntity> list4);

    void onDocumentFound(DocumentFile file);
}
