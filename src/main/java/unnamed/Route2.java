/*
 * Holds one immutable OkHttp connection route, made of the target Address, the Proxy used and the
 * resolved socket address, and compares routes by value across all three.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Address;

public final class Route2 {
   private final Address address;
   private final Proxy proxy;
   private final InetSocketAddress socketAddress;

   public Route2(Address address, Proxy proxy, InetSocketAddress socketAddress) {
      // Each argument is rejected here if null, so every field is non-null and the getters, equals
      // and hashCode never meet null.
      Intrinsics.checkNotNullParameter(address, "address");
      Intrinsics.checkNotNullParameter(proxy, "proxy");
      Intrinsics.checkNotNullParameter(socketAddress, "socketAddress");
      this.address = address;
      this.proxy = proxy;
      this.socketAddress = socketAddress;
   }

   public final Address getAddress() {
      return this.address;
   }

   public final Proxy getProxy() {
      return this.proxy;
   }

   public final boolean usesHttpProxy() {
      boolean result;
      // True only when the address has an SSL socket factory and the proxy is of type HTTP. A
      // plain address, or a direct or SOCKS proxy, gives false.
      if(this.address.sslSocketFactory() != null && this.proxy.type() == Proxy.Type.HTTP) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final InetSocketAddress getSocketAddress() {
      return this.socketAddress;
   }

   @Override
   public boolean equals(Object other) {
      if(other instanceof Route2) {
         Route2 that = (Route2)other;
         if(Intrinsics.areEqual(that.address, this.address) && Intrinsics.areEqual(that.proxy, this.proxy) && Intrinsics.areEqual(that.socketAddress, this.socketAddress)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // Starts from 17 * 31 = 527 and folds in each field with factor 31, so routes that are equal
      // under equals hash alike.
      return ((this.address.hashCode() + 527) * 31 + this.proxy.hashCode()) * 31 + this.socketAddress.hashCode();
   }

   @Override
   public String toString() {
      // Only the socket address is shown, so routes that differ in address or proxy can print the
      // same.
      return "Route{" + this.socketAddress + "}";
   }
}
