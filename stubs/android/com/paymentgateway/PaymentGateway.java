// Stand-in for the payment gateway (a billing service, not rebuilt here): it answers that the
// payment was not made. The payment screen hands it the kind of payment (card, net banking, UPI,
// wallet) and the choice (bank code, app or wallet name); nothing is marked paid on the server.
package com.paymentgateway;

public class PaymentGateway {

    // No setter: stays false unless a test sets it.
    private static boolean paid;

    public static String pay(String method, String detail) {
        return paid ? "Payment successful" : "Payment not made";
    }
}
