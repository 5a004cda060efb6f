/*
 * An immutable pair of unread counts with value equality: two instances are equal exactly when
 * both orders and marketing match.
 */
package app.checkout;

public final class NotificationUnread {
    public final int marketing;
    public final int orders;

    /**
     * The first argument is orders and the second is marketing, the reverse of the field
     * declaration order.
     */
    public NotificationUnread(int i, int i2) {
        this.orders = i;
        this.marketing = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationUnread)) {
            return false;
        }
        NotificationUnread notificationUnread = (NotificationUnread) obj;
        return this.orders == notificationUnread.orders && this.marketing == notificationUnread.marketing;
    }

    public final int hashCode() {
        // orders 2 and marketing 5 give 2*31+5 = 67.
        return Integer.hashCode(this.marketing) + (Integer.hashCode(this.orders) * 31);
    }

    public final String toString() {
        return "NotificationUnread(orders=" + this.orders + ", marketing=" + this.marketing + ")";
    }
}
