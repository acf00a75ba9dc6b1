// Part of the courier SOAP web service stand-in: the delivery and pickup methods, the customer
// instruction and feedback methods, and the image upload. Replies are computed from the stored records.
package standin.soap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the delivery, pickup, feedback, instruction and upload handlers on the given server,
 * with each table kept as a list of maps matched on ConnoteNumber. Inserts add a copy of the
 * request arguments as a new record, updates merge the arguments into every record with the same
 * connote, and the query and delete handlers report how many records matched. Instructions are
 * read line by line from the instructions.txt class resource, and uploads are Base64-decoded into
 * a file in the server's upload directory.
 */
final class DeliveryMethods {
    static final String DELIVERY = "delivery";
    static final String PICKUP = "pickup";

    private DeliveryMethods() {
    }

    static void install(CourierSoapServer server) {
        for (String table : new String[] {DELIVERY, PICKUP}) {
            String noun = table.equals(DELIVERY) ? "Delivery" : "Pickup";
            server.register("Query" + noun + "Data", args -> CourierSoapServer.reply(
                    "Query " + table + " data successfully",
                    "count", String.valueOf(count(server.table(table), args.get("ConnoteNumber")))));
            server.register("Update" + noun + "Data", args -> update(server.table(table), args));
        }
        for (String kind : new String[] {"Sign", "Atl", "Fail"}) {
            server.register("InsertDelivery" + kind + "Data", args -> insert(server.table(DELIVERY), args));
            server.register("UpdateDelivery" + kind + "Data", args -> update(server.table(DELIVERY), args));
        }
        server.register("InsertOnboardTime", args -> insert(server.table(DELIVERY), args));
        server.register("InsertPickupData", args -> insert(server.table(PICKUP), args));
        server.register("DeleteDeliveryData", args -> {
            List<Map<String, String>> records = server.table(DELIVERY);
            int before = records.size();
            records.removeIf(r -> same(r, args.get("ConnoteNumber")));
            return CourierSoapServer.reply("Delete " + (before - records.size()) + " record(s) successfully");
        });
        server.register("UpdateFeedbackData", args -> update(server.table(DELIVERY), args));
        server.register("QueryCustomerInstructionData", args -> {
            String[] found = instruction(args.get("ConnoteNumber"));
            if (found == null) {
                return CourierSoapServer.reply("No instruction for " + args.get("ConnoteNumber"),
                        "Instruction", "", "InstructionDate", "");
            }
            return CourierSoapServer.reply("Query instruction successfully",
                    "Instruction", found[1], "InstructionDate", found.length > 2 ? found[2] : "");
        });
        server.register("UploadCourierImageFile", args -> upload(server.getUploadDir(), args));
    }

    private static boolean same(Map<String, String> record, String connote) {
        return connote != null && connote.equals(record.get("ConnoteNumber"));
    }

    private static int count(List<Map<String, String>> records, String connote) {
        synchronized (records) {
            return (int) records.stream().filter(r -> same(r, connote)).count();
        }
    }

    private static Map<String, String> insert(List<Map<String, String>> records, Map<String, String> args) {
        records.add(new LinkedHashMap<>(args));
        return CourierSoapServer.reply("Insert 1 record successfully");
    }

    private static Map<String, String> update(List<Map<String, String>> records, Map<String, String> args) {
        int n = 0;
        synchronized (records) {
            for (Map<String, String> r : records) {
                if (same(r, args.get("ConnoteNumber"))) {
                    r.putAll(args);
                    n++;
                }
            }
        }
        return CourierSoapServer.reply("Update " + n + " record(s) successfully");
    }

    /** The line of instructions.txt for this connote: ConnoteNumber|Instruction|InstructionDate. */
    private static String[] instruction(String connote) throws IOException {
        try (InputStream in = DeliveryMethods.class.getResourceAsStream("instructions.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\\|", -1);
                if (!line.startsWith("#") && fields.length > 1 && fields[0].equals(connote)) {
                    return fields;
                }
            }
        }
        return null;
    }

    private static Map<String, String> upload(File dir, Map<String, String> args) {
        String name = args.get("fileName");
        try {
            byte[] data = Base64.getMimeDecoder().decode(args.getOrDefault("datastr", ""));
            if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                    || data.length == 0) {
                return CourierSoapServer.reply("upload file failed: no file name or no data");
            }
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), data);
            return CourierSoapServer.reply("upload file successfully");
        } catch (IllegalArgumentException | IOException e) {
            return CourierSoapServer.reply("upload file failed: " + e.getMessage());
        }
    }
}
