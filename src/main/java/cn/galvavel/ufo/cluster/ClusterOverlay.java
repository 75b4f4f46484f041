/*
 * Turns a fixed list of map items into cluster markers on an AMap. Each finished camera change
 * calls assignClusters, which projects every item to screen pixels on the calling thread, groups
 * them and draws one icon per cluster on a single worker thread, then posts to the main thread to
 * swap the old markers for new ones. A generation counter ties these stages together so only the
 * newest rebuild reaches the map, and onDestroy stops the worker and frees the icons.
 */
package cn.galvavel.ufo.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.galvavel.ufo.utils.VideoUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合图层: items whose screen positions lie within clusterSize pixels of a cluster's first item
 * share one marker, showing that item's thumbnail and, for more than one item, the count. The
 * clusters are rebuilt after every camera change; icons are made on a worker thread and the
 * markers are changed on the main thread.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener {

    private final AMap aMap;
    /**
     * A copy taken in the constructor, so later changes to the caller's list are not seen;
     * cluster() reads it by index alongside the projected points.
     */
    private final List<ClusterItem> items;
    /**
     * Cluster radius in screen pixels, at least 1; iconSize is half of it, so 100 gives 50×50
     * icons and 1 gives 0, which is raised to 1.
     */
    private final int clusterSize;
    private final int iconSize;
    private final float density;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<BitmapDescriptor> icons = new ArrayList<>();
    /**
     * Bumped by every rebuild, so a slower earlier rebuild is dropped.
     */
    private volatile int generation;
    private volatile boolean destroyed;

    public ClusterOverlay(AMap amap, List<ClusterItem> items, int clusterSize, Context context) {
        this.aMap = amap;
        this.items = items == null ? new ArrayList<ClusterItem>() : new ArrayList<>(items);
        this.clusterSize = Math.max(1, clusterSize);
        this.iconSize = Math.max(1, this.clusterSize / 2);
        this.density = context.getResources().getDisplayMetrics().density;
        // Registers itself as the map's camera listener, then builds the first set of clusters.
        amap.setOnCameraChangeListener(this);
        assignClusters();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        assignClusters();
    }

    /**
     * 销毁: stops the worker, removes the markers and frees their icons.
     */
    public void onDestroy() {
        destroyed = true;
        generation++;
        aMap.setOnCameraChangeListener(null);
        // shutdownNow interrupts the running task and drops queued ones; later execute calls would
        // be rejected, which is why assignClusters checks destroyed first.
        worker.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        clearMarkers();
    }

    private void assignClusters() {
        if (destroyed) {
            return;
        }
        // This run's number; every later check compares it with generation, so a newer call or
        // onDestroy makes this run stop.
        final int run = ++generation;
        // Screen positions come from the camera as it is now.
        Projection projection = aMap.getProjection();
        final List<Point> points = new ArrayList<>();
        // points.get(i) is the screen point of items.get(i), an order cluster() depends on.
        for (ClusterItem item : items) {
            points.add(projection.toScreenLocation(item.getPosition()));
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<Cluster> clusters = cluster(points);
                for (Cluster cluster : clusters) {
                    if (destroyed || run != generation) {
                        return;
                    }
                    cluster.icon = makeIcon(cluster);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a newer rebuild or onDestroy may
                        // arrive while the post waits; the icons of a run that is not shown are
                        // recycled here.
                        if (destroyed || run != generation) {
                            for (Cluster cluster : clusters) {
                                if (cluster.icon != null) {
                                    cluster.icon.recycle();
                                }
                            }
                            return;
                        }
                        showClusters(clusters);
                    }
                });
            }
        });
    }

    private List<Cluster> cluster(List<Point> points) {
        List<Cluster> clusters = new ArrayList<>();
        // Squared distance in long avoids a square root: with clusterSize 100 the limit is 10000,
        // so a point 60 px across and 70 px down (8500) joins a center, while one 80 and 70 px
        // away (11300) does not.
        long limit = (long) clusterSize * clusterSize;
        for (int i = 0; i < items.size(); i++) {
            Point point = points.get(i);
            Cluster target = null;
            // The first match wins, and a center is its first item's screen point that never
            // moves, so the result depends on item order.
            for (Cluster cluster : clusters) {
                long dx = point.x - cluster.center.x;
                long dy = point.y - cluster.center.y;
                if (dx * dx + dy * dy < limit) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                // The marker sits at the first item's LatLng, not at an average of the cluster.
                target = new Cluster(point, items.get(i).getPosition());
                clusters.add(target);
            }
            target.items.add(items.get(i));
        }
        return clusters;
    }

    private void showClusters(List<Cluster> clusters) {
        clearMarkers();
        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions()
                    .position(cluster.position)
                    .anchor(0.5f, 0.5f)
                    .icon(cluster.icon);
            markers.add(aMap.addMarker(options));
            icons.add(cluster.icon);
        }
    }

    private void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (BitmapDescriptor icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }

    /**
     * White-framed square of the first item's thumbnail (grey without one), with a red count
     * badge when the cluster holds more than one item.
     */
    private BitmapDescriptor makeIcon(Cluster cluster) {
        Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A border of 2 dp, at least 1 px: density 3 gives 6 px, so in a 50 px icon the picture
        // spans 6 to 44.
        float border = Math.max(1f, 2f * density);

        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, iconSize, iconSize, paint);
        RectF inner = new RectF(border, border, iconSize - border, iconSize - border);
        Bitmap thumb = thumbnail(cluster.items.get(0));
        if (thumb != null) {
            // The thumbnail's central square is scaled into inner, and the thumbnail is then
            // recycled, because the icon has its own pixels.
            canvas.drawBitmap(thumb, centerSquare(thumb), inner, paint);
            thumb.recycle();
        } else {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(inner, paint);
        }

        int count = cluster.items.size();
        if (count > 1) {
            // The badge radius is a fifth of the icon: for 50 px the radius is 10 and the center
            // (40, 10), touching the top and right edges.
            float radius = iconSize / 5f;
            float cx = iconSize - radius;
            float cy = radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Counts above 99 get smaller text (0.8 × radius instead of 1.1) so that three digits
            // fit the circle.
            paint.setTextSize(radius * (count > 99 ? 0.8f : 1.1f));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting half their sum puts the
            // text's vertical middle on cy.
            canvas.drawText(String.valueOf(count), cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(icon);
    }

    private static Rect centerSquare(Bitmap bitmap) {
        // Largest centered square: a 400×300 bitmap gives side 300, left 50 and top 0, i.e.
        // Rect(50, 0, 350, 300).
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    private Bitmap thumbnail(ClusterItem item) {
        // Only RegionItem carries a path; any other item, or one without a path, gets the grey
        // square.
        if (!(item instanceof RegionItem)) {
            return null;
        }
        String path = ((RegionItem) item).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (VideoUtils.isVideo(path)) {
            // A video path takes a frame thumbnail, which may be null if the video cannot be read.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; an unreadable file leaves
        // the size at 0 or below, which yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while halving again still leaves the smaller side at least iconSize:
        // 4000×3000 with iconSize 50 stops at 32 and decodes about 125×93, since 64 would give 46
        // < 50.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= iconSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static class Cluster {
        final Point center;
        final LatLng position;
        final List<ClusterItem> items = new ArrayList<>();
        BitmapDescriptor icon;

        Cluster(Point center, LatLng position) {
            this.center = center;
            this.position = position;
        }
    }
}
