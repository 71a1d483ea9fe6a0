package app.scan;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.List;

public interface FileScanListener {
    void onFilesFound(FilesEntity filesEntity, List list, List list2, List list3, List list4);

    void onFilesRecovered(FilesEntity filesEntity, List list, List list2, List list3, List list4);

    void onDocumentFound(DocumentFile file);
}
