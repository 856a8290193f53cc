package com.calratro.net;

import com.calratro.util.INConsole;

import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.util.SubnetUtils;

public class INAddressDiscovery {

    public String getIp() {
        String ip = getIpFromEnv();
        if (ip != null) {
            return ip;
        }
        // Fallback to convention based
        ip = getIpFromSubnet("10.0.64.0", "255.255.255.0");
        if (ip != null) {
            return ip;
        }else{
            ip = getIpFromSubnet("192.168.172.0", "255.255.255.0");
            if (ip != null) {
                return ip;
            }
        }
        // Smth is wrong
        throw new IllegalStateException("Impossible to figure out the local IP address. Set the environment variable 'my_ip_addr' with your local IP address.");
    }

    private String getIpFromEnv() {
        String ip = System.getenv("my_ip_addr");
        if (ip != null) {
            return ip;
        }

        ip = System.getProperty("my_ip_addr");
        return ip;
    }

    public String getIpFromSubnet(String ip, String masknet) {
        final SubnetUtils subnet = new SubnetUtils(ip, masknet);
        List<String> ips = listAllIps("");
        for (String _ip : ips) {
            if (subnet.getInfo().isInRange(_ip)) {
                return _ip;
            }
        }
        return null;
    }

    public String getIpFromInterfaceName(String name) {
        List<String> ips = listAllIps(name);
        // Returns the first IPv4 address on the named interface, or null if that interface has
        // none or does not exist.
        for (String _ip : ips) {
            return _ip;
        }
        return null;
    }

    /**
     * Lists the IPv4 addresses of the named interface, or of all interfaces
     * when the name is empty.
     */
    public List<String> listAllIps(String interfaceName) {
        List<String> ips = new ArrayList<String>();
        try {
            for (NetworkInterface neti : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : Collections.list(neti.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        // An empty name matches every interface; otherwise names are compared
                        // case-insensitively.
                        if (interfaceName.isEmpty()) {
                            ips.add(address.getHostAddress());
                            INConsole.println(neti.getName() + " - " + neti.getDisplayName() + " IP: " + address.getHostAddress());
                        } else {
                            if (neti.getName().equalsIgnoreCase(interfaceName)) {
                                ips.add(address.getHostAddress());
                                INConsole.println(neti.getName() + " - " + neti.getDisplayName() + " IP: " + address.getHostAddress());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing is printed and the addresses gathered so far are returned,
            // so callers get a possibly partial or empty list, never null.
            e.printStackTrace();
        }
        return ips;
    }
}
