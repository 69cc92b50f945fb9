/*
 * Holds one dependency record as a plain mutable bean. Every field starts null and is read and
 * written only through its own getter and setter, with no checks, defaults or derived values. The
 * coordinates, the hash strings, the file and path fields and the hints are stored exactly as
 * given, so any rule about their format is up to whoever fills the record.
 */
package org.lorlerix.agent.api.model;

import java.util.Date;
import java.util.Map;

/**
 * A dependency record: its coordinates, hashes and where it was found.
 */
public class DependencyInfo
{
    /**
     * groupId, artifactId and version, with type, classifier and scope below, are kept as separate
     * strings. None is required, and a null stays null.
     */
    private String groupId;
    private String artifactId;
    private String version;
    private String type;
    private String classifier;
    private String scope;
    /**
     * Each hash field from here down to noNewLinesSha1 is a plain string that the class neither
     * computes nor compares. Since equals is not overridden, two records count as equal only when
     * they are the same object, whatever their hashes hold.
     */
    private String sha1;
    private String commentlessSha1;
    private String otherPlatformSha1;
    private String additionalSha1;
    private String systemPath;
    private String filename;
    private String dependencyType;
    private String commit;
    private String dependencyFile;
    private String architecture;
    private String headerSha1;
    private String footerSha1;
    private String utf8Sha1;
    private String fullHash;
    private String noNewLinesSha1;
    /**
     * Held by reference and not copied, so whoever created this Date can still change it.
     */
    private Date lastModified;
    private String hints;
    /**
     * Keys and values are whatever strings the caller chose; the class never looks inside the map.
     */
    private Map<String, String> checksums;
    private String languageVersion;

    /**
     * The public no-argument constructor leaves every field null. This lets code that builds
     * objects by reflection create the record first and then fill it through the setters.
     */
    public DependencyInfo()
    {
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getArtifactId()
    {
        return artifactId;
    }

    public void setArtifactId(String artifactId)
    {
        this.artifactId = artifactId;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getClassifier()
    {
        return classifier;
    }

    public void setClassifier(String classifier)
    {
        this.classifier = classifier;
    }

    public String getScope()
    {
        return scope;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public String getSha1()
    {
        return sha1;
    }

    public void setSha1(String sha1)
    {
        this.sha1 = sha1;
    }

    public String getCommentlessSha1()
    {
        return commentlessSha1;
    }

    public void setCommentlessSha1(String commentlessSha1)
    {
        this.commentlessSha1 = commentlessSha1;
    }

    public String getOtherPlatformSha1()
    {
        return otherPlatformSha1;
    }

    public void setOtherPlatformSha1(String otherPlatformSha1)
    {
        this.otherPlatformSha1 = otherPlatformSha1;
    }

    public String getAdditionalSha1()
    {
        return additionalSha1;
    }

    public void setAdditionalSha1(String additionalSha1)
    {
        this.additionalSha1 = additionalSha1;
    }

    public String getSystemPath()
    {
        return systemPath;
    }

    public void setSystemPath(String systemPath)
    {
        this.systemPath = systemPath;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getDependencyType()
    {
        return dependencyType;
    }

    public void setDependencyType(String dependencyType)
    {
        this.dependencyType = dependencyType;
    }

    public String getCommit()
    {
        return commit;
    }

    public void setCommit(String commit)
    {
        this.commit = commit;
    }

    public String getDependencyFile()
    {
        return dependencyFile;
    }

    public void setDependencyFile(String dependencyFile)
    {
        this.dependencyFile = dependencyFile;
    }

    public String getArchitecture()
    {
        return architecture;
    }

    public void setArchitecture(String architecture)
    {
        this.architecture = architecture;
    }

    public String getHeaderSha1()
    {
        return headerSha1;
    }

    public void setHeaderSha1(String headerSha1)
    {
        this.headerSha1 = headerSha1;
    }

    public String getFooterSha1()
    {
        return footerSha1;
    }

    public void setFooterSha1(String footerSha1)
    {
        this.footerSha1 = footerSha1;
    }

    public String getUtf8Sha1()
    {
        return utf8Sha1;
    }

    public void setUtf8Sha1(String utf8Sha1)
    {
        this.utf8Sha1 = utf8Sha1;
    }

    public String getFullHash()
    {
        return fullHash;
    }

    public void setFullHash(String fullHash)
    {
        this.fullHash = fullHash;
    }

    public String getNoNewLinesSha1()
    {
        return noNewLinesSha1;
    }

    public void setNoNewLinesSha1(String noNewLinesSha1)
    {
        this.noNewLinesSha1 = noNewLinesSha1;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    /**
     * Stores the caller's Date object itself. A later change to that Date also changes this
     * record's lastModified, and getLastModified hands out the same object.
     */
    public void setLastModified(Date lastModified)
    {
        this.lastModified = lastModified;
    }

    public String getHints()
    {
        return hints;
    }

    public void setHints(String hints)
    {
        this.hints = hints;
    }

    /**
     * Returns the stored map itself, or null if none was set, so changes made through the result
     * show up in this record.
     */
    public Map<String, String> getChecksums()
    {
        return checksums;
    }

    /**
     * Keeps a reference to the given map rather than a copy, so a later change the caller makes to
     * it is seen here. Null is accepted.
     */
    public void setChecksums(Map<String, String> checksums)
    {
        this.checksums = checksums;
    }

    public String getLanguageVersion()
    {
        return languageVersion;
    }

    public void setLanguageVersion(String languageVersion)
    {
        this.languageVersion = languageVersion;
    }
}
