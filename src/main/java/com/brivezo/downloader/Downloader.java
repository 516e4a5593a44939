/*
 * Holds one download's settings as public fields and carries them as a Parcelable, so an item can
 * travel inside Intents and Bundles. The fields are written and read back in one fixed order.
 */
package com.brivezo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个下载项：名称、下载地址、保存路径、通知图标，以及下载完是否直接安装。
 */
public class Downloader implements Parcelable {

    /** 名称，显示在通知里 */
    public String name;
    /** 下载地址，也用来区分下载项 */
    public String downloadUrl;
    /** 保存路径；为空时下载线程在缓存目录下生成一个 */
    public String filePath;
    /** 通知大图标（drawable资源） */
    public int largeIcon;
    /** 通知小图标（drawable资源） */
    public int smallIcon;
    /** 下载完成后直接打开安装界面，否则在通知里点击安装 */
    public boolean installDirectly;

    public Downloader(String name, String downloadUrl, String filePath, int largeIcon, int smallIcon,
                      boolean installDirectly) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.installDirectly = installDirectly;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods.
     */
    protected Downloader(Parcel in) {
        name = in.readString();
        downloadUrl = in.readString();
        filePath = in.readString();
        largeIcon = in.readInt();
        smallIcon = in.readInt();
        // The boolean is stored as an int; any nonzero value reads back as true.
        installDirectly = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
        dest.writeInt(largeIcon);
        dest.writeInt(smallIcon);
        dest.writeInt(installDirectly ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild single items and arrays.
     */
    public static final Creator<Downloader> CREATOR = new Creator<Downloader>() {
        @Override
        public Downloader createFromParcel(Parcel in) {
            return new Downloader(in);
        }

        @Override
        public Downloader[] newArray(int size) {
            return new Downloader[size];
        }
    };

    @Override
    public String toString() {
        // The icons are left out of the text.
        return "Downloader{" +
                "name='" + name + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", installDirectly=" + installDirectly +
                '}';
    }
}
