/*
 * Holds a favorite project's name, path and group, with no setters, each field marked @OptionTag
 * so the IntelliJ XML serializer can persist it. Equality and hashing cover all three fields and
 * treat nulls safely, so two entries match only when name, path and group all agree.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.util.xmlb.annotations.OptionTag;

import java.util.Objects;

public final class FavoriteProject {
    @OptionTag
    private String prjName;
    @OptionTag
    private String prjPath;
    @OptionTag
    private String group;

    /**
     * The serializer creates an instance through this constructor and fills the fields afterwards;
     * until then all three are null.
     */
    @SuppressWarnings("unused")
    public FavoriteProject() {
        super();
    }

    public FavoriteProject(String prjName, String prjPath, String group) {
        this.prjName = prjName;
        this.prjPath = prjPath;
        this.group = group;
    }

    public String prjName() {
        return prjName;
    }

    public String prjPath() {
        return prjPath;
    }

    public String group() {
        return group;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (FavoriteProject) obj;
        return Objects.equals(this.prjName, that.prjName) &&
                Objects.equals(this.prjPath, that.prjPath) &&
                Objects.equals(this.group, that.group);
    }

    @Override
    public int hashCode() {
        return Objects.hash(prjName, prjPath, group);
    }

    @Override
    public String toString() {
        return "FavoriteProject{" +
                "prjName='" + prjName + "', " +
                "prjPath='" + prjPath + "', " +
                "group='" + group + "'}";
    }

}
