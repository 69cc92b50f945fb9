/*
 * An invocation whose target is the file path read from the JSON key imported_filepath. Its code
 * form is "import " followed by that path, such as "import a/b".
 */
package org.lorlerix.analysis.ar.nodes;

import com.google.gson.annotations.SerializedName;

/**
 * Imports a file; its value is the imported file.
 */
public class Import extends ARInvocation {
    @SerializedName("imported_filepath")
    private String importedFilepath;

    public String getImportedFilepath() {
        return importedFilepath;
    }

    @Override
    public String toCode() {
        return "import " + importedFilepath;
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
