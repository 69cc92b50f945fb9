package org.lorlerix.analysis.ar.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Represents a source file in the abstract representation model.
 */
public class ARFile extends ARType {

    String filepath;
    /* all files imported with import all statement */
    List<ARFile> importedAllFiles = new ArrayList<>();
    /* true while getDirectSubtypes walks the import-all files, so a circular import-all ends */
    private transient boolean collecting;

    public String getFilepath() {
        return filepath;
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }

    public void expandAccessibleTypes(ARFile importAllFile) {
        importedAllFiles.add(importAllFile);
        // Copies the imported file's scope names at this moment. Names added to that file later
        // are not copied.
        importAllFile.getScope().forEach(this::addNameToScope);
    }

    //should only be called after all import all files are linked to this file
    @Override
    public Set<ARType> getDirectSubtypes() {
        Set<ARType> direct = super.getDirectSubtypes();
        // Adds into the set returned by super, recursing into each imported file's own import-all
        // files. A file already being walked adds only its own declarations.
        if (collecting) return direct;
        collecting = true;
        importedAllFiles.forEach(importedFile -> direct.addAll(importedFile.getDirectSubtypes()));
        collecting = false;
        return direct;
    }
}
