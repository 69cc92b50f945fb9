/*
 * Builds new DependencyInfo objects that carry a chosen subset of another dependency's fields.
 * shallowParialClone2 calls shallowParialClone1 first and then copies a second group of fields, so
 * its result holds every field of the first variant plus the hash, hint, checksum, timestamp and
 * language-version fields. Any field neither method sets keeps whatever a freshly constructed
 * DependencyInfo holds.
 */
package org.lorlerix.agent.utils;

import org.lorlerix.agent.api.model.DependencyInfo;

public class DependencyInfoUtils
{

    // create a shallow clone of the dependency with some of its data cleaned
    public static DependencyInfo shallowParialClone1(DependencyInfo dependency)
    {
        // Starts from a new object, so every field not copied below keeps its constructor default;
        // leaving fields out this way is what drops part of the source's data.
        DependencyInfo cloneDependency = new DependencyInfo();

        // A null dependency fails here with a NullPointerException, before anything is returned.
        cloneDependency.setGroupId(dependency.getGroupId());
        cloneDependency.setArtifactId(dependency.getArtifactId());
        cloneDependency.setVersion(dependency.getVersion());
        cloneDependency.setType(dependency.getType());
        cloneDependency.setClassifier(dependency.getClassifier());
        cloneDependency.setScope(dependency.getScope());
        cloneDependency.setSha1(dependency.getSha1());
        cloneDependency.setCommentlessSha1(dependency.getCommentlessSha1());
        cloneDependency.setOtherPlatformSha1(dependency.getOtherPlatformSha1());
        cloneDependency.setAdditionalSha1(dependency.getAdditionalSha1());
        cloneDependency.setSystemPath(dependency.getSystemPath());
        cloneDependency.setFilename(dependency.getFilename());
        cloneDependency.setDependencyType(dependency.getDependencyType());
        cloneDependency.setCommit(dependency.getCommit());
        cloneDependency.setDependencyFile(dependency.getDependencyFile());
        cloneDependency.setArchitecture(dependency.getArchitecture());

        return cloneDependency;
    }

    // create a shallow clone of the dependency with some of its data cleaned
    public static DependencyInfo shallowParialClone2(DependencyInfo dependency)
    {
        // Reuses the first variant so both methods copy the base identity and hash fields the same
        // way; only the extra fields follow.
        DependencyInfo cloneDependency = shallowParialClone1(dependency);

        cloneDependency.setHeaderSha1(dependency.getHeaderSha1());
        cloneDependency.setFooterSha1(dependency.getFooterSha1());
        cloneDependency.setUtf8Sha1(dependency.getUtf8Sha1());
        cloneDependency.setFullHash(dependency.getFullHash());
        cloneDependency.setNoNewLinesSha1(dependency.getNoNewLinesSha1());
        cloneDependency.setLastModified(dependency.getLastModified());
        // Hints and checksums are handed over as the getters return them, so whether the clone
        // shares these objects with the source depends on DependencyInfo's setters.
        cloneDependency.setHints(dependency.getHints());
        cloneDependency.setChecksums(dependency.getChecksums());
        cloneDependency.setLanguageVersion(dependency.getLanguageVersion());

        return cloneDependency;
    }
}
